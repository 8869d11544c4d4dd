/*
 * Shows one entry passed as the serializable "vo" extra: its insert time is split into date and
 * time labels, then its text and each image URL are stacked full-width in ll_content.
 */
package com.evrelin.client.time;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.time.TimeVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.uitl.DateTool;
import com.evrelin.client.uitl.StrUtil;

public class TreeDetailsActivity extends BaseActivity {
	
	private TimeVO vo;
	
	private ImageView iv_back;
	
	private TextView tv_date;
	private TextView tv_time;
	
	private LinearLayout ll_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_details);
		// The launching intent must carry extras containing "vo", or getExtras and the later vo
		// calls fail.
		vo = (TimeVO) getIntent().getExtras().getSerializable("vo");
		init();
	}

	private void init() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		// Appending "000" turns seconds into milliseconds before formatting; for example, an
		// inserttime of 5 becomes "5000". The result is split on "-" into the date part and the
		// time part.
		String temp = DateTool.format(vo.getInserttime()+"000","yyyy年MM月dd日-HH:mm:ss");
		if(temp != null){
			String[] date = temp.split("-");
			for(int i = 0 ; i < date.length ; i ++){
				if(i == 0){
					tv_date.setText(date[0]);
				}
				if(i == 1){
					tv_time.setText(date[1]);
				}
			}
		}
		
		// The text view is added only for non-empty content and always before the images, so
		// images follow the text.
		if(!StrUtil.isEmpty(vo.getContent())){
			TextView textView = new TextView(this);
			textView.setText(vo.getContent());
			ll_content.addView(textView);
		}
		
		if(vo.getUrls() != null && vo.getUrls().size() > 0){
			for(int i = 0 ; i < vo.getUrls().size() ; i ++){
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setAdjustViewBounds(true);
				imageLoader.displayImage(vo.getUrls().get(i).getUrl(), imageView);
				// Each image fills the width, keeps its aspect through adjustViewBounds, and gets
				// a 30-pixel top margin in raw pixels, not dip.
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 30, 0, 0);
				imageView.setLayoutParams(params);
				ll_content.addView(imageView);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}
}
