/*
 * Holds the filter groups of a classify response: types, prices and ages as CategoryBean values,
 * plus a CategpruShaixuan group that init() turns into a CategoryBean kept in shaixuan1. init must
 * run after shaixuan is set, because it reads that group's id, name and show list. getShaixuan1
 * returns null until init or setShaixuan1 has run.
 */
package com.evrelin.base.vo.classify;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
	private static final long serialVersionUID = -1945842273342774205L;

	private CategoryBean types;
	private CategoryBean prices;
	private CategoryBean ages;
	private CategpruShaixuan shaixuan;
	private CategoryBean shaixuan1;
    /**
     * Builds a new CategoryBean on each call and replaces any earlier shaixuan1; a null shaixuan
     * or a null show list throws NullPointerException.
     */
    public void init(){
    	shaixuan1=new CategoryBean();
    	shaixuan1.setCat_id(shaixuan.cat_id);
    	shaixuan1.setCat_name(shaixuan.cat_name);
    	ArrayList<ShowBean>show=new ArrayList<ShowBean>();
    	for (int i = 0; i < shaixuan.show.size(); i++) {
    		ShowBean sh=new ShowBean();
    		// The int is_hot becomes the entry's cat_id as a string, so 1 gives "1", and title
    		// becomes cat_name.
    		sh.setCat_id(shaixuan.show.get(i).is_hot+"");
    		sh.setCat_name(shaixuan.show.get(i).title);
    		show.add(sh);
		}
    	shaixuan1.setShow(show);
    }
	public CategoryBean getTypes() {
		return types;
	}

	public void setTypes(CategoryBean types) {
		this.types = types;
	}

	public CategoryBean getPrices() {
		return prices;
	}

	public void setPrices(CategoryBean prices) {
		this.prices = prices;
	}

	public CategoryBean getAges() {
		return ages;
	}

	public void setAges(CategoryBean ages) {
		this.ages = ages;
	}

	public CategpruShaixuan getShaixuan() {
		return shaixuan;
	}

	public void setShaixuan(CategpruShaixuan shaixuan) {
		this.shaixuan = shaixuan;
	}

	public CategoryBean getShaixuan1() {
		return shaixuan1;
	}

	public void setShaixuan1(CategoryBean shaixuan1) {
		this.shaixuan1 = shaixuan1;
	}
	
}
