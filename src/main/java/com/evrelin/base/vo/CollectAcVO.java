/*
 * Maps one collected item both to server data and to a row of the local ac_table through the
 * Column, Id and Table annotations. Each column name equals its field name; _id is the table key
 * and id holds the item's own id. The getters and setters do not pair up. address, startTime and
 * endTime can be written but not read here, age has no setter, and counts is written only through
 * setLike.
 */
package com.evrelin.base.vo;

import com.evrelin.client.db.ahibernate.annotation.Column;
import com.evrelin.client.db.ahibernate.annotation.Id;
import com.evrelin.client.db.ahibernate.annotation.Table;

import java.io.Serializable;

/**
 * 收藏：服务器列表项，未登录时也存本地 ac_table（_id 自增主键，id 为内容 id）
 */
@Table(name = "ac_table")
public class CollectAcVO implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "id")
	private String id;
	@Column(name = "type")
	private String type;
	@Column(name = "title")
	private String title;
	@Column(name = "age")
	private String age;
	@Column(name = "address")
	private String address;
	@Column(name = "price")
	private String price;
	@Column(name = "old_price")
	private String old_price;
	@Column(name = "hottype")
	private String hottype;
	/**
	 * Written through setLike rather than a setCounts method, so the like count and counts are one
	 * and the same field.
	 */
	@Column(name = "counts")
	private String counts;
	@Column(name = "lat")
	private String lat;
	@Column(name = "lng")
	private String lng;
	@Column(name = "image")
	private String image;
	@Column(name = "startTime")
	private String startTime;
	@Column(name = "endTime")
	private String endTime;
	public String getAge() {
		return age;
	}
	public String getCounts() {
		return counts;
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
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setHottype(String hottype) {
		this.hottype = hottype;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	// 点赞数即 counts
	public void setLike(String like) {
		this.counts = like;
	}
}
