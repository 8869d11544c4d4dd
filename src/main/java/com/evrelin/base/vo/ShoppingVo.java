/*
 * Describes the units that can be bought for an item as a list of UnitBean entries. Each entry has
 * an id, a name, start and end times, and its own list of UnitSpec price options. The strings
 * spec_name1 and spec_name2 sit beside that list.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** 商品购买 */
public class ShoppingVo implements Serializable{
	private static final long serialVersionUID = -2680235340109467437L;
	public ArrayList<UnitBean> list;
	public String spec_name1;
	public String spec_name2;

	public class UnitBean implements Serializable {
		private static final long serialVersionUID = 6090235222091916928L;
		public ArrayList<UnitSpec> list;
		public String starttime;
		public String endtime;
		public String id;
		public String name;
	}

	public class UnitSpec implements Serializable {
		private static final long serialVersionUID = 5214323214220944686L;
		public String id;
		public String surcounts;// 购买人数
		public String unitprice;// 金额
		public String title;
	}
	
}
