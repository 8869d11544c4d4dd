/*
 * Shopping cart payload that accumulates item pages, reports through hasnext whether fewer items
 * are loaded than the server total, and sums the prices of selected items.
 */
package com.evrelin.client.shopping;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.uitl.UtilKumi;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingTrolleyData extends CBaseResult implements Serializable{
	
	private static final long serialVersionUID = 4802440278755283162L;
	public int total;
	public String totalprice;
	public String tel;
	public String id;
	public ArrayList<StBean> list;
	/**
	 * The first call keeps the given list object itself rather than copying it; every later call
	 * appends the new items to that list.
	 */
	public void addData(ArrayList<StBean> list){
		if (this.list == null) {
			this.list = list;
			return;
		}
		this.list.addAll(list);
	}
	
	public boolean hasnext(){
		return this.list != null && this.list.size() < total;
	}

	/**
	 * Prices that fail to parse are skipped. For example, selected items "12.5" and "3" give 15.5
	 * before formatting, and a null list gives null.
	 */
	public String getTotalMoney(){
		if (list != null) {
			double allmoney = 0.00;
			for (int i=0;i<list.size();i++) {
				try {
					if (list.get(i).isselect) {
						allmoney += Double.valueOf(list.get(i).totalprice);
					}
				} catch (Exception e) {
					
				}
			}
			return UtilKumi.ToPaint(allmoney);
		}
		return null;
	}
}
