/*
 * Generic reflection-based DAO for one annotated entity class. The constructor caches the table
 * name, the annotated fields and the id column from MyDBHelper. Writes turn an entity into
 * ContentValues through toValues, and reads turn a Cursor into new instances through toList. Every
 * call opens the database through the shared SQLiteOpenHelper.
 */
package com.evrelin.client.db.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrelin.client.db.ahibernate.annotation.Id;
import com.evrelin.client.db.ahibernate.dao.BaseDao;
import com.evrelin.client.db.ahibernate.util.MyDBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按实体类注解读写对应的表
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

	private SQLiteOpenHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private String idColumn;
	/**
	 * The annotated fields, already made accessible by getColumnFields, in the order reflection
	 * returned them.
	 */
	private List<Field> fields;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = MyDBHelper.getTableName(clazz);
		this.fields = MyDBHelper.getColumnFields(clazz);
		// If several fields carry @Id, the last one wins. With none, idColumn stays null.
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				idColumn = MyDBHelper.getColumnName(field);
			}
		}
	}

	@Override
	public long insert(T entity) {
		// Defaults to autoId, so SQLite assigns the integer key. The return value is
		// SQLiteDatabase.insert's row id, which is -1 when the insert fails.
		return insert(entity, true);
	}

	/**
	 * @param autoId true 时自增主键由数据库生成
	 */
	@Override
	public long insert(T entity, boolean autoId) {
		return dbHelper.getWritableDatabase().insert(tableName, null, toValues(entity, autoId));
	}

	@Override
	public void update(T entity) {
		// autoId false keeps the id in the values, so its string form can serve as the WHERE
		// argument. The row is rewritten with every column, including the id itself.
		ContentValues values = toValues(entity, false);
		dbHelper.getWritableDatabase().update(tableName, values, idColumn + " = ?",
				new String[] { values.getAsString(idColumn) });
	}

	@Override
	public void delete(int id) {
		delete(idColumn + " = ?", new String[] { "" + id });
	}

	@Override
	public void delete(Integer... ids) {
		// Each id runs a separate DELETE statement.
		for (Integer id : ids) {
			delete(id.intValue());
		}
	}

	/**
	 * 按条件删除
	 */
	public void delete(String whereClause, String[] whereArgs) {
		dbHelper.getWritableDatabase().delete(tableName, whereClause, whereArgs);
	}

	@Override
	public T get(int id) {
		List<T> list = find(null, idColumn + " = ?", new String[] { "" + id }, null, null, null, null);
		// Returns the first matching row, or null when no row has that id.
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public void execSql(String sql, Object[] bindArgs) {
		// A null bindArgs selects the one-argument execSQL.
		if (bindArgs == null) {
			dbHelper.getWritableDatabase().execSQL(sql);
		} else {
			dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
		}
	}

	@Override
	public List<T> rawQuery(String sql, String[] args) {
		return toList(dbHelper.getReadableDatabase().rawQuery(sql, args));
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return toList(dbHelper.getReadableDatabase().query(tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit));
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		// Every value is read with getString and keyed by column name. If two result columns share
		// a name, the later one overwrites the earlier in the row map.
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * selection 为完整的查询语句
	 */
	@Override
	public boolean isExist(String selection, String[] selectionArgs) {
		// Runs a full SQL statement, not a WHERE fragment. The result is true when at least one
		// row comes back.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selection, selectionArgs);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	private ContentValues toValues(T entity, boolean autoId) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				// On an autoId insert, INTEGER @Id fields are skipped so the database generates
				// them.
				if (autoId && MyDBHelper.isAutoId(field)) {
					continue;
				}
				Object value = field.get(entity);
				String name = MyDBHelper.getColumnName(field);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					// Maps Boolean true to 1 and false to 0, which toList reads back with != 0.
					// Integral Numbers are stored as long (Integer 5 becomes 5L), Float and Double
					// as double, and anything else as its toString text.
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
					values.put(name, ((Number) value).longValue());
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/** 只填查询到的列 */
	private List<T> toList(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// The entity class needs a no-arg constructor that newInstance can call.
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(MyDBHelper.getColumnName(field));
					// Columns that are absent from the result or are SQL NULL leave the field at
					// its default. For example, a query that selects only key leaves id at 0.
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(i));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(i) != 0);
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(i));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(i));
					} else {
						field.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The cursor is closed in finally, so it is released even when reflection throws.
			cursor.close();
		}
		return list;
	}
}
