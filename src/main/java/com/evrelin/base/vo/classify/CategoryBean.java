/*
 * Forms the upper level of a two-level category tree. Each entry has its own cat_id and cat_name
 * plus a show list of ShowBean children that carry the same id and name pair. All three fields can
 * be read and replaced.
 */
package com.evrelin.base.vo.classify;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;
	private ArrayList<ShowBean> show;
	public String getCat_id() {
		return cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public ArrayList<ShowBean> getShow() {
		return show;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public void setShow(ArrayList<ShowBean> show) {
		this.show = show;
	}
}
