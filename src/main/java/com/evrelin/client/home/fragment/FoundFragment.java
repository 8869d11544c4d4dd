/*
 * Shows a discovery screen: a horizontal RecyclerView of items, a banner from the first yuer
 * entry, two shopping images, the current city and shortcuts to other screens. onActivityCreated
 * creates FoundController and the adapter, then requests data with type 0, and each pull on the
 * scroll view requests it the same way. initScreen takes the response, hands it to the adapter,
 * loads the images and stores it in data. The banner and shopping clicks read that stored data.
 * Taps open screens through HomeActivity.intent or WebViewActivity, and the time shortcut first
 * checks for a stored uid.
 */
package com.evrelin.client.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.found.FoundData;
import com.evrelin.base.vo.found.Likebean;
import com.evrelin.client.baiduMap.NewNearActivity;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshScrollView;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.home.adapter.RecycAdapter;
import com.evrelin.client.home.controller.FoundController;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.CityActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.LoginActivity;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.ui.activity.WebViewActivity;
import com.evrelin.ui.activity.YuerListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class FoundFragment extends BaseFragment implements View.OnClickListener {

    FoundController controller;

    RecyclerView recyclerview;
    LinearLayoutManager linearlayoutManager;
    RecycAdapter adapter;

    private Map<String, String> map = new HashMap<String, String>();

    ImageView yuer_img;//育儿园banner
    ViewGroup yuer_layout;

    public TextView tv_city;
    PullToRefreshScrollView scrollview;

    ImageView gouwu1, gouwu2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the view is set up later in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_found, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerView);
        yuer_img = (ImageView) view.findViewById(R.id.yuer_img);
        yuer_layout = (ViewGroup) view.findViewById(R.id.yuer_layout);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        gouwu1 = (ImageView) view.findViewById(R.id.gouwu1);
        gouwu2 = (ImageView) view.findViewById(R.id.gouwu2);
        scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);

        tv_city.setOnClickListener(this);
        view.findViewById(R.id.searchBtn).setOnClickListener(this);
        time_layout = view.findViewById(R.id.time_layout);
        near_layout = view.findViewById(R.id.near_layout);
        more = view.findViewById(R.id.more);
        time_layout.setOnClickListener(this);
        near_layout.setOnClickListener(this);
        more.setOnClickListener(this);
        yuer_img.setOnClickListener(this);
        gouwu1.setOnClickListener(this);
        gouwu2.setOnClickListener(this);


        // Every pull repeats the same type-0 request as the first load.
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(0);
            }
        });
    }

    /**
     * Runs before any response, so RecycAdapter starts with data still null, and initScreen later
     * supplies the response through setdata. Tapped items are cast to Likebean: type 1 opens
     * AcDetailsActivity and any other type opens ContentDetailsActivity, each with the bean's id
     * under "id".
     */
    private void initData() {
        linearlayoutManager = new LinearLayoutManager(getActivity());
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(linearlayoutManager);
        adapter = new RecycAdapter(data);
        recyclerview.setAdapter(adapter);
        adapter.mOnItemClickListener = new RecycAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                Likebean bean = (Likebean) item;
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.id);
                if (bean.type == 1) {//活动
                    ((HomeActivity) getActivity()).intent(AcDetailsActivity.class, bundle);
                } else {
                    ((HomeActivity) getActivity()).intent(ContentDetailsActivity.class, bundle);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller = new FoundController(this);
        // initData must come before getData, because initScreen calls methods on the adapter it
        // creates.
        initData();
        getData(0);
    }

    private void getData(int type) {
        // Nothing in this class puts entries into map, so each request goes out with an empty
        // parameter map.
        controller.getData(map, type);
    }

    FoundData data;

    /**
     * Expects data and data.success to be non-null. An image changes only when its entry exists:
     * with a single gouwu entry, gouwu1 is loaded and gouwu2 keeps whatever it showed before.
     */
    public void initScreen(FoundData data) {
        adapter.setdata(data);
        scrollview.onRefreshComplete();
        // Stored for the click handlers, which check for null so taps before the first response do
        // nothing.
        this.data = data;
        if (data.success.yuer != null && data.success.yuer.list != null && data.success.yuer.list.size() > 0) {
            ImageLoader.getInstance().displayImage(data.success.yuer.list.get(0).image, yuer_img, BaseApplication.getImageLoaderNoDefulte());
        }
        if (data.success.gouwu != null && data.success.gouwu.size() > 0) {
            ImageLoader.getInstance().displayImage(data.success.gouwu.get(0).image, gouwu1, BaseApplication.getImageLoaderNoDefulte());
            if (data.success.gouwu.size() > 1) {
                ImageLoader.getInstance().displayImage(data.success.gouwu.get(1).image, gouwu2, BaseApplication.getImageLoaderNoDefulte());
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void errorDeal() {

    }

    View time_layout, near_layout, more;


    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a change to AppData.currCity made while another screen
        // was in front appears on return.
        tv_city.setText(AppData.currCity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.searchBtn:
                ((HomeActivity) getActivity()).intent(SearchActivity.class);
                break;
            case R.id.tv_city:
                ((HomeActivity) getActivity()).intent(CityActivity.class);
                break;
            case R.id.time_layout: //玩美时光
                // A non-empty stored uid goes straight to TimeActivity; an empty or missing one
                // sends the user to LoginActivity first.
                if (!StrUtil.isEmpty(UtilSPutil.getInstance(getActivity()).getString("uid"))) {
                    ((HomeActivity) getActivity()).intent(TimeActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", 0);
                    ((HomeActivity) getActivity()).intent(LoginActivity.class, bundle);
                }
                break;
            case R.id.near_layout:
                ((HomeActivity) getActivity()).intent(NewNearActivity.class);
                break;
            case R.id.more: //全部
                ((HomeActivity) getActivity()).intent(YuerListActivity.class);
                break;

            //banner
            case R.id.yuer_img:
                // Opens the first yuer entry, the one shown on the banner, with sharing on; as in
                // initScreen, only when there is one.
                if (data != null && data.success.yuer != null && data.success.yuer.list != null && data.success.yuer.list.size() > 0) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", data.success.yuer.list.get(0).title);
                    intent.putExtra("url", data.success.yuer.list.get(0).url);
                    intent.putExtra("isShare", true);
                    intent.putExtra("shareImage", data.success.yuer.list.get(0).shareImage);
                    startActivity(intent);
                }
                break;
            //购物
            case R.id.gouwu1:
                // gouwu1 shows entry 0 and gouwu2 shows entry 1, each only when it exists. Both open
                // without sharing.
                if (data != null && data.success.gouwu != null && data.success.gouwu.size() > 0) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", data.success.gouwu.get(0).title);
                    intent.putExtra("url", data.success.gouwu.get(0).url);
                    intent.putExtra("shareImage", data.success.gouwu.get(0).shareImage);
                    intent.putExtra("isShare", false);
                    startActivity(intent);
                }
                break;
            // Needs at least two gouwu entries, matching the check that loads gouwu2's image in
            // initScreen.
            case R.id.gouwu2:
                if (data != null && data.success.gouwu != null && data.success.gouwu.size() > 1) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", data.success.gouwu.get(1).title);
                    intent.putExtra("url", data.success.gouwu.get(1).url);
                    intent.putExtra("shareImage", data.success.gouwu.get(1).shareImage);
                    intent.putExtra("isShare", false);
                    startActivity(intent);
                }
                break;
        }

    }
}
