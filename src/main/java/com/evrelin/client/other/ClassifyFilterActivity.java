/*
 * Lets the user pick one value in each of up to four filter groups (type, price, age and a fourth
 * group) from a Category passed in the intent. Each group that exists gets a GridView backed by a
 * TextAdapter, which colours the entry whose cat_id matches that group's current selection. Taps
 * change only the select* working copies; OK copies them into the committed ids, Reset sets both
 * to each group's own cat_id, and Cancel leaves the committed ids unchanged. Every exit goes
 * through finish, which returns RESULTE_CODE with the committed ids and an isRefresh flag that
 * only OK sets.
 */
package com.evrelin.client.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.classify.Category;
import com.evrelin.base.vo.classify.CategoryBean;
import com.evrelin.client.common.activity.BaseActivity;

public class ClassifyFilterActivity extends BaseActivity implements View.OnClickListener {
	public static final int	RESULTE_CODE	= 1001;
	GridView				gv1, gv2, gv3, gv4;
	TextView				tv1, tv2, tv3, tv4;
	Category				category;
	Context					context;
	View					cacel, reset, ok;
	TextAdapter				adapter1, adapter2, adapter3, adapter4;
	/**
	 * Committed ids returned by finish; they start as the values passed in and change only on
	 * Reset or OK.
	 */
	private String			typeid			= "";
	private String			ageid			= "";
	private String			shaixuanid		= "";
	private String			priceid			= "";
	/**
	 * Working selection moved by grid taps and shown as the highlight; it reaches the caller only
	 * when OK copies it over.
	 */
	private String			selecttypeid	= "";
	private String			selectageid		= "";
	private String			selectshaixuanid= "";
	private String			selectpriceid	= "";
	/**
	 * Tells the caller whether to reload; only the OK path sets it.
	 */
	private boolean			isRefresh		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifyfilter);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		gv1 = (GridView) findViewById(R.id.gridview1);
		gv2 = (GridView) findViewById(R.id.gridview2);
		gv3 = (GridView) findViewById(R.id.gridview3);
		gv4 = (GridView) findViewById(R.id.gridview4);
		cacel = findViewById(R.id.cacel);
		reset = findViewById(R.id.reset);
		ok = findViewById(R.id.ok);
		reset.setOnClickListener(this);
		ok.setOnClickListener(this);
		cacel.setOnClickListener(this);
	}

	private void initData() {
		// The intent must carry extras and a "category"; an absent id extra leaves that committed
		// id and its working copy null.
		category = (Category) getIntent().getExtras().getSerializable("category");
		typeid = getIntent().getExtras().getString("typeid");
		ageid = getIntent().getExtras().getString("ageid");
		shaixuanid = getIntent().getExtras().getString("is_hot");
		priceid = getIntent().getExtras().getString("priceid");

		selecttypeid = typeid;
		selectageid = ageid;
		selectshaixuanid = shaixuanid;
		selectpriceid = priceid;

		if (category.getTypes() != null) {
			adapter1 = new TextAdapter(category.getTypes(), selecttypeid);
			gv1.setAdapter(adapter1);
			tv1.setText("「" + category.getTypes().getCat_name() + "」");
			// This fixed label is what the header shows, since it overwrites the cat_name text set
			// just before.
			tv1.setText("「类型」");
			gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItem returns the tapped entry's cat_id, so the selection holds the id
					// rather than the label; the redraw moves the highlight to it.
					selecttypeid = (String) parent.getAdapter().getItem(position);
					adapter1.changeId(selecttypeid);
					adapter1.notifyDataSetChanged();
				}
			});
		}

		if (category.getPrices() != null) {
			adapter2 = new TextAdapter(category.getPrices(), selectpriceid);
			gv2.setAdapter(adapter2);
			tv2.setText("「" + category.getPrices().getCat_name() + "」");
			tv2.setText("「价格」");
			gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectpriceid = (String) parent.getAdapter().getItem(position);
					adapter2.changeId(selectpriceid);
					adapter2.notifyDataSetChanged();
				}
			});
		}

		if (category.getAges() != null) {
			adapter3 = new TextAdapter(category.getAges(), selectageid);
			gv3.setAdapter(adapter3);
			tv3.setText("「" + category.getAges().getCat_name() + "」");
			tv3.setText("「年龄」");
			gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectageid = (String) parent.getAdapter().getItem(position);
					adapter3.changeId(selectageid);
					adapter3.notifyDataSetChanged();
				}
			});
		}

		if (category.getShaixuan() != null) {
			adapter4 = new TextAdapter(category.getShaixuan1(), selectshaixuanid);
			gv4.setAdapter(adapter4);
			tv4.setText("「" + category.getShaixuan1().getCat_name() + "」");
			tv4.setText("「筛选」");
			gv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectshaixuanid = (String) parent.getAdapter().getItem(position);
					adapter4.changeId(selectshaixuanid);
					adapter4.notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public void finish() {
		// Built from the committed ids, not the select* copies, so taps made without pressing OK
		// never reach the caller.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("ageid", ageid);
		bundle.putString("is_hot", shaixuanid);
		bundle.putString("priceid", priceid);
		bundle.putBoolean("isRefresh", isRefresh);
		intent.putExtras(bundle);
		setResult(RESULTE_CODE, intent);
		super.finish();
	}

	/**
	 * Adapter over one CategoryBean's getShow() list; id is the cat_id to highlight and is
	 * replaced through changeId.
	 */
	class TextAdapter extends BaseAdapter {
		CategoryBean	data;
		String			id;

		public TextAdapter(CategoryBean data, String id) {
			this.data = data;
			this.id = id;
		}

		@Override
		public int getCount() {
			return data.getShow().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the cat_id string, which the item click listeners cast back to String.
			return data.getShow().get(position).getCat_id();
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0; nothing shown here reads it.
			return 0;
		}

		public void changeId(String id) {
			this.id = id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered, and the TextView is
				// cached in a ViewHolder tag so reused rows skip the lookup.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_filter, null, false);
				viewholder = new ViewHolder();
				convertView.setTag(viewholder);
				viewholder.tv = (TextView) convertView.findViewById(R.id.tv);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.tv.setText(data.getShow().get(position).getCat_name());
			// TextUtils.equals compares contents and accepts nulls; the match gets the accent
			// colour and every other entry grey.
			if (TextUtils.equals(data.getShow().get(position).getCat_id(), id)) {
				viewholder.tv.setTextColor(0xff0fc4cb);
			} else {
				viewholder.tv.setTextColor(0xff666666);
			}

			// Padding draws 1-pixel grid lines for four columns: left is 0 in both branches, top
			// is 1 only on the first row, right is 1 except in the last column, and bottom is
			// always 1. Position 3 gives t=1, r=0 since (3+1)%4 is 0; position 5 gives t=0, r=1.
			int l = position % 4 == 0 ? 0 : 0;
			int t = position < 4 ? 1 : 0;
			int r = (position + 1) % 4 == 0 ? 0 : 1;
			int b = 1;

			convertView.setPadding(l, t, r, b);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cacel:
			finish();
			break;
		case R.id.reset:
			// The defaults are each group's own cat_id. A group that setup skipped keeps its id.
			typeid = category.getTypes() != null ? category.getTypes().getCat_id() : typeid;
			ageid = category.getAges() != null ? category.getAges().getCat_id() : ageid;
			shaixuanid = category.getShaixuan() != null ? category.getShaixuan1().getCat_id() : shaixuanid;
			priceid = category.getPrices() != null ? category.getPrices().getCat_id() : priceid;

			// The working copies follow the reset so the highlights move to the defaults; because
			// the committed ids also changed, a Cancel after Reset still returns the defaults,
			// with isRefresh false.
			selecttypeid = typeid;
			selectageid = ageid;
			selectshaixuanid = shaixuanid;
			selectpriceid = priceid;

			// Adapters exist only for the groups initData built, hence each null check.
			if (adapter1 != null) {
				adapter1.changeId(selecttypeid);
				adapter1.notifyDataSetChanged();
			}

			if (adapter2 != null) {
				adapter2.changeId(selectpriceid);
				adapter2.notifyDataSetChanged();
			}

			if (adapter3 != null) {
				adapter3.changeId(selectageid);
				adapter3.notifyDataSetChanged();
			}

			if (adapter4 != null) {
				adapter4.changeId(selectshaixuanid);
				adapter4.notifyDataSetChanged();
			}
			break;

		case R.id.ok:

			// Commit the working selections and mark a refresh before finish builds the result.
			typeid = selecttypeid;
			ageid = selectageid;
			shaixuanid = selectshaixuanid;
			priceid = selectpriceid;
			isRefresh = true;

			finish();
			break;
		}
	}
}
