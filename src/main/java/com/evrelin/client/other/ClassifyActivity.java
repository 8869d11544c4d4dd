/*
 * Hosts four category pages in a ViewPager, with a tab row whose highlighted label and sliding
 * underline follow the current page. The start page comes from the "pos" extra, and setselectColor
 * recolours the tabs and moves the line after the first layout pass and on every page change. The
 * filter button asks the visible page's fragment to open its filter. A result matching
 * REQUEST_CODE and ClassifyFilterActivity.RESULTE_CODE is handed to that same fragment when its
 * isRefresh flag is set.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.other.adapter.ClassifyPagerAdapter;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
	private TextView					type1, type2, type3, type4;
	private TextView					title;
	private View						btn_screen, btn_search, anim_layout;
	private ViewPager					viewpager;
	private ClassifyPagerAdapter		adapter;
	private View						anim_line;
	/**
	 * Request code that onActivityResult expects on results from the filter screen.
	 */
	public static final int				REQUEST_CODE	= 1000;
	private View						back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newclassify);
		initView();
		initData();
	}

	private void initView() {
		type1 = (TextView) findViewById(R.id.type1);
		type2 = (TextView) findViewById(R.id.type2);
		type3 = (TextView) findViewById(R.id.type3);
		type4 = (TextView) findViewById(R.id.type4);
		title = (TextView) findViewById(R.id.title);
		btn_screen = findViewById(R.id.btn_screen);
		btn_search = findViewById(R.id.btn_search);
		anim_layout = findViewById(R.id.anim_layout);
		back = findViewById(R.id.back);
		viewpager = (ViewPager) findViewById(R.id.vp_detail);
		anim_line = findViewById(R.id.anim_line);
		// The pager adapter owns the page fragments; getFragment(i) is how button clicks and
		// filter results reach the page at index i.
		adapter = new ClassifyPagerAdapter(this, getSupportFragmentManager());
		back.setOnClickListener(this);
		btn_screen.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);
		type4.setOnClickListener(this);
	}

	/**
	 * Highlights tab index (0 to 3) and moves the underline to that quarter. With width 720 the
	 * line is 180 wide and tab 2 sits at 360. Other values keep the colours but still resize the
	 * line.
	 */
	private void setselectColor(int index) {
		// The width is read at call time, so before the first layout it is 0 and the line would
		// get zero width and margin; initData delays the first call for this reason.
		int width = anim_layout.getWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anim_line.getLayoutParams();
		lp.width = width / 4;
		switch (index) {
		case 0:
			type1.setTextColor(0xff0fc4cb);
			type2.setTextColor(0xff666666);
			type3.setTextColor(0xff666666);
			type4.setTextColor(0xff666666);
			lp.leftMargin = 0;
			break;
		case 1:
			type2.setTextColor(0xff0fc4cb);
			type1.setTextColor(0xff666666);
			type3.setTextColor(0xff666666);
			type4.setTextColor(0xff666666);
			lp.leftMargin = width / 4;
			break;
		case 2:
			type3.setTextColor(0xff0fc4cb);
			type2.setTextColor(0xff666666);
			type1.setTextColor(0xff666666);
			type4.setTextColor(0xff666666);
			lp.leftMargin = width / 4 * 2;
			break;
		case 3:
			type4.setTextColor(0xff0fc4cb);
			type2.setTextColor(0xff666666);
			type3.setTextColor(0xff666666);
			type1.setTextColor(0xff666666);
			lp.leftMargin = width / 4 * 3;
			break;
		}
		anim_line.setLayoutParams(lp);
	}

	private void initData() {
		viewpager.setAdapter(adapter);
		// Extras must be present on the intent; a missing "pos" falls back to page 0.
		final int index = getIntent().getExtras().getInt("pos", 0);
		viewpager.setCurrentItem(index);
		// Waits until anim_layout has been measured so the quarter widths are real, then removes
		// itself so the initial tab is applied once; later highlights come from onPageSelected.
		anim_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				setselectColor(index);
				anim_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		title.setText("分类列表");
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs for swipes and for the tab clicks below alike, since both change the
				// current item, which keeps highlight and page in step.
				setselectColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other codes are ignored. The filter screen returns RESULTE_CODE on every exit, but only
		// its OK path sets isRefresh, so cancelling does not reach the fragment.
		if (requestCode == REQUEST_CODE && resultCode == ClassifyFilterActivity.RESULTE_CODE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String typeid = bundle.getString("typeid");
					String ageid = bundle.getString("ageid");
					String shaixuanid = bundle.getString("is_hot");
					String priceid = bundle.getString("priceid");
					boolean isRefresh = bundle.getBoolean("isRefresh");
					if (isRefresh) {
						// Arguments go as type, age, price, with the "is_hot" value last, which
						// differs from the order they are read in.
						adapter.getFragment(viewpager.getCurrentItem()).onSeachchangeClick(typeid, ageid, priceid,
								shaixuanid);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_screen:
			// The fragment on the visible page decides how to open its filter.
			adapter.getFragment(viewpager.getCurrentItem()).onSeachingClick();
			break;
		case R.id.btn_search:
			intent(SearchActivity.class);
			break;
		// Tab clicks only change the page; colours and underline follow through onPageSelected.
		case R.id.type1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.type2:
			viewpager.setCurrentItem(1);
			break;
		case R.id.type3:
			viewpager.setCurrentItem(2);
			break;
		case R.id.type4:
			viewpager.setCurrentItem(3);
			break;
		}
	}

}
