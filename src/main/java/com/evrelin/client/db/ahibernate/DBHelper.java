/*
 * Configures MyDBHelper with the database file "kumi.db", version 1 and the two entity classes
 * CollectAcVO and SearchKey. Both DAOs in this package build one of these from a Context.
 */
package com.evrelin.client.db.ahibernate;

import android.content.Context;

import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.db.ahibernate.util.MyDBHelper;

/**
 * 数据库辅助类
 *
 */
public class DBHelper extends MyDBHelper {

    // 数据库名字
    private static final String DBNAME = "kumi.db";
    // 数据库版本号
    private static final int DBVERSION = 1;
    // 数据库中的表
    private static final Class<?>[] clazz = {CollectAcVO.class,SearchKey.class};

    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
