/*
 * Holds one list entry as read from the server. Every field is a read-only string except distance,
 * which is the only value with a setter and is filled in by the client after loading.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

/**
 * 活动/内容列表项（distance 仅客户端计算）
 */
public class AcBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0.0 until setDistance is called, so an entry that was never measured reads as zero
	 * distance rather than as missing.
	 */
	private double distance;
	private String address;
	private String age;
	private String counts;
	private String endTime;
	private String hottype;
	private String id;
	private String image;
	/**
	 * Coordinates arrive as text, so lat and lng must be parsed to numbers before any distance can
	 * be computed from them.
	 */
	private String lat;
	private String lng;
	private String old_price;
	private String price;
	private String startTime;
	private String timedesc;
	private String title;
	private String type;
	private String image_big;
	public double getDistance() {
		return distance;
	}
	public String getAddress() {
		return address;
	}
	public String getAge() {
		return age;
	}
	public String getCounts() {
		return counts;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getHottype() {
		return hottype;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getOld_price() {
		return old_price;
	}
	public String getPrice() {
		return price;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getTimedesc() {
		return timedesc;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getimage_big() {
		return image_big;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
