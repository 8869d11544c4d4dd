/*
 * Holds a paged list of electronic orders and their voucher items as parsed result objects; add
 * appends another page's orders onto this one. ElectronOrder and its ElectronVo items are
 * Serializable, so a single order can travel as an intent extra.
 */
package com.evrelin.client.shopping;

import com.evrelin.base.CBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectronicListResult extends CBaseResult{

	private static final long serialVersionUID = 5226112701155833769L;

	public ElectronicSuccess success;
	
	public class ElectronicSuccess extends CBaseResult{
		
		private static final long serialVersionUID = -4023748529656915822L;

		public ArrayList<ElectronOrder> list;
		
		public int total;

		/**
		 * True while fewer orders are loaded than total, e.g. 10 loaded of 25 gives true; a null
		 * list gives false.
		 */
		public boolean hasnext() {
			return list != null?list.size()<total:false;
		}
		
		public String getTotalNoUsed() {
			if(list != null){
				int sum = 0 ;
				for(int i = 0 ; i < list.size(); i++ ){
					// Each order's total string is parsed as an integer, e.g. "2" and "3" give
					// "5"; a null list gives an empty string, and a non-numeric total throws
					// NumberFormatException.
					sum += Integer.valueOf(list.get(i).total).intValue();
				}
				return sum+"";
			}
			return "";
		}

		public class ElectronOrder implements Serializable{
			
			private static final long serialVersionUID = -2287361682930625427L;
			
			public String orderid;
			public String total ;
			public String date ;
			public String title ;
			public String attention;
			public ArrayList<ElectronVo> list;
			
			public class ElectronVo implements Serializable{
				private static final long serialVersionUID = -5551585179772382992L;
				public String id;
				public String title ;
				public String type_sn ;
				public String article_id;
				public String status ;
				public String orderid;
				public String starttime;
				public String endtime ;
				public String codeurl ;
				public boolean isshow;
			}
		}
	}

	public void add(ElectronicListResult data) {
		// Only the incoming page is checked; this result's success and its list must already be
		// non-null.
		if(data != null && data.success != null && data.success.list != null){
			this.success.list.addAll(data.success.list);
		}
	}

}
