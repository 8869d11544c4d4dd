/*
 * Binds BaseDaoImpl to SearchKey records and creates a new DBHelper from the given context for
 * every instance.
 */
package com.evrelin.client.db.ahibernate;

import android.content.Context;

import com.evrelin.client.db.ahibernate.dao.impl.BaseDaoImpl;

/**
 * 搜索内容数据表
 *
 */
public class KeyTableDaoImpl extends BaseDaoImpl<SearchKey> {
    public KeyTableDaoImpl(Context context) {
        super(new DBHelper(context), SearchKey.class);
    }
}
