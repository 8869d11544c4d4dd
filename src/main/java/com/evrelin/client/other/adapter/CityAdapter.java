/*
 * Lists cities by name and handles choosing one. Each row's text view carries its CityVO as a tag,
 * which one shared click listener reads back; the listener stores the choice in AppData and
 * preferences and then closes CityActivity. getCityId looks up a city id by name in the same list.
 */
package com.evrelin.client.other.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.city.CityVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.CityActivity;
import com.evrelin.client.uitl.UtilKumi;

import java.util.List;

public class CityAdapter extends BaseAdapter
{

    private CityActivity activity;

    private List<CityVO> data;

    private ItemOnClickListener listener;

    public CityAdapter(CityActivity activity, List<CityVO> list)
    {
        this.activity = activity;
        data = list;
        listener = new ItemOnClickListener();

    }

    public void setData(List<CityVO> data)
    {
        this.data = data;
    }

    @Override
    public int getCount()
    {
        // A null list shows no rows. Rows keep their CityVO in the view tag, so getItem and
        // getItemId are not used for lookups.
        return data == null ? 0 : data.size();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.city_item, null);
            holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_city_name.setText(data.get(position).getCat_name());
        // The tag and the listener are set again on every bind, because a recycled row may have
        // held another city.
        holder.tv_city_name.setTag(data.get(position));
        holder.tv_city_name.setOnClickListener(listener);

        return convertView;
    }

    private class ViewHolder
    {
        TextView tv_city_name;
    }

    private class ItemOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            CityVO cityVo = (CityVO) v.getTag();
            AppData.currCity = cityVo.getCat_name();
            // isRefresh is set only when the chosen id differs from the stored one; this
            // comparison expects currCityID to be non-null.
            if (!AppData.currCityID.equals(cityVo.getCat_id()))
            {
                AppData.isRefresh = true;
            }
            else
            {
                AppData.isRefresh = false;
            }
            AppData.currCityID = cityVo.getCat_id();
            UtilKumi.savePreference("currCity", AppData.currCity);
            UtilKumi.savePreference("currCityID", AppData.currCityID);
            activity.finishAnim(activity);
        }
    }

    /**
     * Returns the id of the first city whose name equals the query or where either name is a
     * prefix of the other. With entries "AB" then "ABC", the query "ABC" returns the id of "AB".
     * An empty query matches the first entry; no match, or no data, gives null.
     */
    public String getCityId(String name)
    {

        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                if (TextUtils.equals(data.get(i).getCat_name(), name)
                        || name.startsWith(data.get(i).getCat_name())
                        || data.get(i).getCat_name().startsWith(name))
                {
                    return data.get(i).getCat_id();
                }
            }
        }

        return null;
    }
}
