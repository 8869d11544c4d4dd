/*
 * Holds a total count and a list of DataBean entries, each made of id, image, title, url and
 * shareImage strings.
 */
package com.evrelin.base.vo;

import java.util.ArrayList;

/**
 * 余额
 */

public class YuerDataBean{
	
	public int total;
	public ArrayList<DataBean> list;

	public class DataBean{
		public String id;// 推广Id串
		public String image;// 推广图
		public String title;
		public String url;// 地址
		public String shareImage;//图片分享
	}


}
