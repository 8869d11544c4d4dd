/*
 * Shows one electronic order passed in the intent extra "data": a list header with its title and
 * date, a footer with its attention text, and one row per voucher item in between. onCreate must
 * run initView first so listview exists. initHeader and initfooter then run so the title, date and
 * brief views exist before initData fills them and sets the adapter. Tapping the header opens
 * OrderDetailActivity for the order id. Tapping a row's show_layout flips that item's isshow flag
 * and redraws the list, which expands or collapses the row's code image; the flag lives on the
 * item object, so it survives row recycling.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ElectronicDetailActivity extends BaseActivity implements View.OnClickListener{

	Context	context;
	ElectronicListResult.ElectronicSuccess.ElectronOrder	order;
	
	ListView listview ;
	TextView title;
	TextView date;
	TextView brief;
	
	EleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ele_detail);
		context = this ;
		initView();
		initHeader();
		initfooter();
		initData();
	}

	private void initView() {
		listview = (ListView) this.findViewById(R.id.listview);
		this.findViewById(R.id.back).setOnClickListener(this);
	}

	private void initData() {
		// Requires the caller to put an ElectronOrder under "data"; the setText calls below
		// dereference it directly.
		order = (ElectronicListResult.ElectronicSuccess.ElectronOrder) this.getIntent().getSerializableExtra("data");
		title.setText(order.title);
		date.setText(order.date);
		brief.setText(order.attention);
		
		// Set only after the header and footer are attached, the order older ListView versions
		// require for addHeaderView and addFooterView.
		adapter = new EleAdapter();
		listview.setAdapter(adapter);
		
		
	}

	private void initHeader() {
		View header = LayoutInflater.from(this).inflate(R.layout.ac_electronic_detail_header, null, false);
		title = (TextView) header.findViewById(R.id.title);
		date = (TextView) header.findViewById(R.id.date);
		// Reads order at click time, so it relies on initData having filled order before any tap.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,OrderDetailActivity.class);
				intent.putExtra("id", order.orderid);
				startActivity(intent);
			}
		});
		listview.addHeaderView(header);
		
	}
	private void initfooter() {
		View footer = LayoutInflater.from(this).inflate(R.layout.ac_electronic_detail_footer, null, false);
		brief = (TextView) footer.findViewById(R.id.brief);
		
		listview.addFooterView(footer);
		
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.show_layout:
			// The tag is the ElectronVo bound to this row in initDataholder; flipping isshow and
			// notifying makes getView run again and switch img_layout between VISIBLE and GONE.
			ElectronicListResult.ElectronicSuccess.ElectronOrder.ElectronVo vo = (ElectronicListResult.ElectronicSuccess.ElectronOrder.ElectronVo) view.getTag();
			vo.isshow=!vo.isshow;
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}

	private class EleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts only the voucher items; ListView adds the header and footer around them, so
			// pos here starts at the first item.
			return order!=null&&order.list!=null?order.list.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ViewHolder viewholder;
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_ele_detail, null, false);
				viewholder = new ViewHolder();
				view.setTag(viewholder);
				initViewholder(viewholder, view);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			initDataholder(viewholder, pos);
			return view;
		}
		private void initViewholder(ViewHolder holder, View view) {
			holder.pos = (TextView)view.findViewById(R.id.pos);
			holder.state = (TextView)view.findViewById(R.id.state);
			holder.article_id = (TextView)view.findViewById(R.id.article_id);
			holder.showbtn = (ImageView)view.findViewById(R.id.showbtn);
			holder.img = (ImageView)view.findViewById(R.id.img);
			holder.img_state = (ImageView)view.findViewById(R.id.img_state);
			holder.img_layout = view.findViewById(R.id.img_layout);
			holder.show_layout = view.findViewById(R.id.show_layout);
		}

		private void initDataholder(ViewHolder holder, int pos) {
			// Numbers rows from one, e.g. pos 0 shows "1. ".
			holder.pos.setText(""+(pos+1)+". ");
			// Status "1", "2" and "3" pick the label unused, used or expired and a matching icon;
			// only "1" is drawn in opaque red, the others in black.
			if(TextUtils.equals(order.list.get(pos).status, "1")){
				holder.state.setText("未使用");
				holder.state.setTextColor(0xFFFF0000);
				holder.img_state.setImageResource(R.drawable.ele_no_use);
			}else if(TextUtils.equals(order.list.get(pos).status, "2")){
				holder.state.setText("已使用");
				holder.img_state.setImageResource(R.drawable.ele_used);
				holder.state.setTextColor(0xFF000000);
			}else if(TextUtils.equals(order.list.get(pos).status, "3")){
				holder.state.setText("已过期");
				holder.img_state.setImageResource(R.drawable.ele_old);
				holder.state.setTextColor(0xFF000000);
			}
			holder.article_id.setText(order.list.get(pos).type_sn);
			ImageLoader.getInstance().displayImage(order.list.get(pos).codeurl, holder.img);
			// The row's click listener is the activity itself, which recovers the item through
			// this tag.
			holder.show_layout.setTag(order.list.get(pos));
			holder.show_layout.setOnClickListener(ElectronicDetailActivity.this);
			if(order.list.get(pos).isshow){
				holder.showbtn.setImageResource(R.drawable.btn_uparrow);
				holder.img_layout.setVisibility(View.VISIBLE);
			}else{
				holder.showbtn.setImageResource(R.drawable.btn_downarrow);
				holder.img_layout.setVisibility(View.GONE);
			}
		}

		public class ViewHolder {
			TextView pos;
			TextView state;
			TextView article_id;
			ImageView showbtn;
			ImageView img_state;
			View img_layout;
			View show_layout;
			ImageView img;
		}
		
	}
}
