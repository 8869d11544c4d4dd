package com.evrelin.client.db.ahibernate.dao;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * 数据库操作接口 Title: BaseDao<br>
 */

public interface BaseDao<T> {

    /***
     * 添加数据
     * @param entity
     */
    public long insert(T entity);

    /**
     * 添加数据
     * @param entity
     * @param autoId
     */
    public long insert(T entity, boolean autoId);

    /**
     * 更新数据
     * @param entity
     */
    public void update(T entity);

    /**
     * 删除数据
     * @param id
     */
    public void delete(int id);

    /**
     * 删除多个数据
     * @param ids
     */
    public void delete(Integer... ids);

    /**
     * 查询数据
     * @param id
     */
    public T get(int id);

    /**
     * 执行自定义sql语句
     * @param sql String
     * @param bindArgs Object[]
     */
    public void execSql(String sql, Object[] bindArgs);

    /**
     * 执行自定义查询
     * @param sql
     * @param args
     */
    public List<T> rawQuery(String sql, String[] args);

    /**
     * 查询数据库中所有record
     */
    public List<T> find();

    /**
     * 按条件查询数据库中的record
     */
    public List<T> find(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit);

    /**
     * 由sql语句获取数据库内容,并以HashMap的形式返回
     *
     * @param sql
     * @param selectionArgs
     */
    public List<Map<String, String>> query2MapList(String sql,
                                                   String[] selectionArgs);

    /**
     * 判断表中有没有满足条件的值
     *
     * @param selection
     * @param selectionArgs
     */
    public boolean isExist(String selection, String[] selectionArgs);

    /**
     * 拿到SQLiteOpenHelper
     */
    public SQLiteOpenHelper getDbHelper();
}
