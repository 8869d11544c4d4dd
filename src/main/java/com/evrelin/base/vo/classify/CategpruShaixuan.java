/*
 * Holds one filter group with an id, a name and a show list whose entries each carry an int is_hot
 * and a title; Category.init reads these public fields directly.
 */
package com.evrelin.base.vo.classify;

import java.io.Serializable;
import java.util.ArrayList;

public class CategpruShaixuan implements Serializable {
	private static final long serialVersionUID = 8355386570138908620L;
	public String cat_id;
	public String cat_name;
	public ArrayList<ShaixuanBean> show;
	public class ShaixuanBean implements Serializable{
		private static final long serialVersionUID = -1517331552960166498L;
		public int is_hot; 
		public String title; 
	}
}
