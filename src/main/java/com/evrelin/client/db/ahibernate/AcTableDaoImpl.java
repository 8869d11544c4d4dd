/*
 * Binds BaseDaoImpl to CollectAcVO records, the collected activities, and creates a new DBHelper
 * from the given context for each instance.
 */
package com.evrelin.client.db.ahibernate;

import android.content.Context;

import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.db.ahibernate.dao.impl.BaseDaoImpl;

/**
 * 收藏活动数据表
 *
 */
public class AcTableDaoImpl extends BaseDaoImpl<CollectAcVO> {
	public AcTableDaoImpl(Context context) {
		super(new DBHelper(context), CollectAcVO.class);
	}

}
