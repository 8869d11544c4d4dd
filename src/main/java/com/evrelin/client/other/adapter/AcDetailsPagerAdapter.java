/*
 * Supplies pager pages, each showing one image URL from imgs loaded through the activity's image
 * loader. With loop on, getCount reports Integer.MAX_VALUE and getPosition wraps by size, so with
 * three images page 7 shows index 1. With loop off, positions map straight to indexes.
 */
package com.evrelin.client.other.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.view.viewpager.RecyclingPagerAdapter;

/**
 * <b>Description: </b><br>
 * 详情页
 */
public class AcDetailsPagerAdapter extends RecyclingPagerAdapter
{
    private BaseActivity activity;

    private boolean isLoop = false;

    /**
     * The length of the current array. getPosition wraps by this value.
     */
    private int size;

    private String[] imgs;

    public boolean isLoop()
    {
        return isLoop;
    }

    public void setLoop(boolean isLoop)
    {
        this.isLoop = isLoop;
    }

    /**
     * Replaces the array and its length together so getPosition keeps wrapping by the current
     * length.
     */
    public void setImgs(String[] imgs)
    {
        this.imgs = imgs;
        this.size = imgs.length;
    }

    public AcDetailsPagerAdapter(BaseActivity activity, String[] imgs)
    {
        this.activity = activity;
        this.imgs = imgs;
        this.size = imgs.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container)
    {
        // a new view is created for every page
        ViewHolder holder = new ViewHolder();
        holder.imgView = new ImageView(activity);

        // The bounds check leaves an empty image on the page when a position runs past the array.
        if (getPosition(position) < imgs.length)
        {
            activity.imageLoader.displayImage(imgs[getPosition(position)], holder.imgView);
        }
        holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        return holder.imgView;
    }

    @Override
    public int getCount()
    {
        return isLoop ? Integer.MAX_VALUE : size;
    }

    private int getPosition(int position)
    {
        return isLoop ? position % size : position;
    }

    private class ViewHolder
    {
        ImageView imgView;
    }
}
