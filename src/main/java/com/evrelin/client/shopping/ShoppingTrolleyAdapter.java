/*
 * Feeds cart entries from a ShoppingTrolleyResult to the list, holds each entry's selection flag
 * and quantity, and answers selection queries for the activity. Each row's controls are tagged
 * with their StBean and handled by one shared ShoppingClick. ShoppingClick checks quantity changes
 * locally before forwarding the click to the activity's listener. The result is the same object
 * the activity holds, so changes made here are what the activity reads back.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kumi.R;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingTrolleyAdapter extends BaseAdapter
{
	Context context;
	/**
	 * Same object the activity holds as stResult; selection and quantity changes are written
	 * straight into its list.
	 */
	ShoppingTrolleyResult result;
	View.OnClickListener listener;
	public ShoppingTrolleyAdapter(Context context,View.OnClickListener listener)
	{
		super();
		this.context = context;
		this.listener=listener;
	}
	public void setData(ShoppingTrolleyResult result)
	{
		this.result = result;
	}
	public void delSelect()
	{
		// Removes from the shared list every entry equal to a selected bean, then redraws; when
		// there is no data, nothing is removed or redrawn.
		ArrayList<StBean> ids=getSelectIdArray();
		if(ids!=null)
		{
			if(result!=null)
			{
				if(result.getSucess()!=null)
				{
					if(result.getSucess().list!=null)
					{
						result.getSucess().list.removeAll(ids);
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	
	public ArrayList<StBean> getSelectIdArray()
	{
		// Returns an empty list when nothing is selected and null when there is no data.
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				{
					ArrayList<StBean> ids=new ArrayList<StBean>();
					for(StBean st:result.getSucess().list)
					{
						if(st.isselect)
							ids.add(st);
					}
					return ids;
				}
			}
		}
		return null;
	}
	public String getSelectIds()
	{
		// Comma-joined pid of each selected entry, used for ordering; for example, selected pids 7
		// and 9 give "7,9". Returns an empty string when nothing is selected and null when there
		// is no data.
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				{
					StringBuffer sb=new StringBuffer();
					for(StBean st:result.getSucess().list)
					{
						if(st.isselect)
						{
							if(sb.length()>0)
								sb.append(",");
							sb.append(st.pid);
						}
					}
					return sb.toString();
				}
			}
		}
		return null;
	}
	public int getSelectIdNum()
	{
		int num=0;
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				{
					for(StBean st:result.getSucess().list)
					{
						if(st.isselect)
						{
							num++;
						}
					}
				}
			}
		}
		return num;
	}
	public String getDelSelectIds()
	{
		// Same as getSelectIds but joins each selected entry's id, which the activity sends for
		// deletion.
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				{
					StringBuffer sb=new StringBuffer();
					for(StBean st:result.getSucess().list)
					{
						if(st.isselect)
						{
							if(sb.length()>0)
								sb.append(",");
							sb.append(st.id);
						}
					}
					return sb.toString();
				}
			}
		}
		return null;
	}
	
	@Override
	public int getCount()
	{
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				return result.getSucess().list.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	public void setAllSelect()
	{
			if(result!=null)
			{
				if(result.getSucess()!=null)
				{
					if(result.getSucess().list!=null)
					{
						for(StBean st:result.getSucess().list)
						{
							st.isselect=true;
						}
						notifyDataSetChanged();
						return;
					}
				}
			}
	}
	public void setAllNoSelect()
	{
			if(result!=null)
			{
				if(result.getSucess()!=null)
				{
					if(result.getSucess().list!=null)
					{
						for(StBean st:result.getSucess().list)
						{
							st.isselect=false;
						}
						notifyDataSetChanged();
						return;
					}
				}
			}
	}
	public boolean isAllSelect()
	{
		// True only when no entry is unselected, so an empty list also counts as all selected;
		// missing data gives false.
		if(result!=null)
		{
			if(result.getSucess()!=null)
			{
				if(result.getSucess().list!=null)
				{
					for(StBean st:result.getSucess().list)
					{
						if(!st.isselect)
						{
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows reuse the ViewHolder stored as the view's tag, so views are inflated and
		// looked up only for new rows.
		ViewHolder viewholder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_shoppingtrolley, null, false);
			viewholder = new ViewHolder();
			convertView.setTag(viewholder);
			initViewholder(viewholder, convertView);
		}
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}
		initDataholder(viewholder, position);
		return convertView;
	}
	private void initViewholder(ViewHolder holder, View v)
	{
		holder.select = (ImageView)v.findViewById(R.id.select);
		holder.img = (ImageView)v.findViewById(R.id.img);
		holder.title = (TextView)v.findViewById(R.id.title);
		holder.brief1 = (TextView)v.findViewById(R.id.brief1);
		holder.brief2 = (TextView)v.findViewById(R.id.brief2);
		holder.total = (TextView)v.findViewById(R.id.money_total);
		holder.number= (TextView)v.findViewById(R.id.number);
		holder.down= v.findViewById(R.id.down);
		holder.up= v.findViewById(R.id.up);
		holder.shopping_layout=v.findViewById(R.id.shopping_layout);
	}
	
	private void initDataholder(ViewHolder holder, int pos)
	{
		// Every clickable view is tagged below with this row's StBean, so the shared ShoppingClick
		// can tell which entry was tapped.
		StBean stb=result.getSucess().list.get(pos);
		holder.title.setText(stb.title);
		holder.brief1.setText(stb.spec_name1+"："+stb.timedesc);
		holder.brief2.setText(stb.spec_name2+"："+stb.name);
		holder.total.setText(stb.totalprice+"元");
		// num is a String, so this sets the text itself rather than a resource id.
		holder.number.setText(stb.num);
		ImageLoader.getInstance().displayImage(stb.image_thumb_url, holder.img, BaseApplication.getImageLoaderOpt());
		holder.down.setOnClickListener(click);
		holder.up.setOnClickListener(click);
		holder.select.setOnClickListener(click);
		holder.shopping_layout.setOnClickListener(click);

		holder.down.setTag(stb);
		holder.shopping_layout.setTag(stb);
		holder.up.setTag(stb);
		holder.select.setTag(stb);
		if(stb.isselect)
		{
			holder.select.setImageResource(R.drawable.select);
		}else
		{
			holder.select.setImageResource(R.drawable.noselect);
		}

	}
	private boolean onchangeNum(StBean data,int changeNum)
	{
		// Accepts a new quantity only from 1 to 20 and not above the stock in counts, then
		// rewrites num and totalprice from quantity times unitprice. Examples: num 20 plus 1 shows
		// the per-person limit toast; num 3 with counts 3 plus 1 shows the out-of-stock toast; num
		// 1 minus 1 is refused with no toast; num 2 plus 1 at unitprice 9.5 gives num 3 and a
		// price from 28.5.
		int curNum=Integer.valueOf(data.num);
		if(curNum+changeNum>=1&&curNum+changeNum<=20&&curNum+changeNum<=Integer.valueOf(data.counts))
		{
			data.num=""+(curNum+changeNum);
			data.totalprice=UtilKumi.ToPaint((curNum+changeNum)*Double.valueOf(data.unitprice));
			return true;
		}else
		{
			if(curNum+changeNum>20)
			{
				Toast.makeText(context, "每人最多可以买20份哦~", 1000).show();;
			}else if(curNum+changeNum>Integer.valueOf(data.counts))
			{
				Toast.makeText(context, "库存不足", 1000).show();;
			}
			return false;
		}
	}
	
	public class ShoppingClick implements View.OnClickListener
	{
			/**
			 * One instance serves every row; data is reset from the clicked view's tag on each
			 * click.
			 */
			StBean data;
			@Override
			public void onClick(View v)
			{
				data=(StBean)v.getTag();
				int id=v.getId();
				switch (id)
				{
				case R.id.down:
					if(UtilKumi.isGoOn("ShoppingClick", 200))
					{
						// The activity is told only when the change was accepted; the row is
						// redrawn either way.
						if(onchangeNum(data,-1))
						{
							listener.onClick(v);
						}
						notifyDataSetChanged();
					}
					break;
				case R.id.up:
					if(UtilKumi.isGoOn("ShoppingClick", 200))
					{
						if(onchangeNum(data,1))
						{
							listener.onClick(v);
						}
						notifyDataSetChanged();
					}
					break;
					case R.id.select:
						// The flag is flipped before forwarding, so the activity reads the new
						// state when it syncs the select-all icon.
						data.isselect=!data.isselect;
						notifyDataSetChanged();
						listener.onClick(v);
						break;
					case R.id.shopping_layout:
						// Tapping the row body opens the detail screen for the entry's article_id.
						Intent intent=new Intent();
						intent.setClass(context, ContentDetailsActivity.class);
						intent.putExtra("id",data.article_id);
						context.startActivity(intent);
						break;
				}
			}
	}
	ShoppingClick click=new ShoppingClick();
	private class ViewHolder
	{
		ImageView img,select;
		TextView title;
		TextView brief1,brief2,total,number;
		View down,up,shopping_layout;
	}
}
