/*
 * SQLiteOpenHelper that builds one table per listed model class from its annotations. Its static
 * helpers also give BaseDaoImpl the table name, column fields, column names and the auto-id rule,
 * so the schema and the DAO read a class the same way.
 */
package com.evrelin.client.db.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrelin.client.db.ahibernate.annotation.Column;
import com.evrelin.client.db.ahibernate.annotation.Id;
import com.evrelin.client.db.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体类的注解建表
 */
public class MyDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public MyDBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + getTableName(clazz) + " (");
			List<Field> fields = getColumnFields(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				// Columns follow field order and are separated by ", " after the first. For
				// SearchKey this builds CREATE TABLE key_table (id INTEGER PRIMARY KEY
				// AUTOINCREMENT, key TEXT).
				sql.append(i == 0 ? "" : ", ").append(getColumnName(field)).append(' ');
				if (isAutoId(field)) {
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					Column column = field.getAnnotation(Column.class);
					// A non-empty Column.type() overrides the type inferred from the Java field
					// type.
					sql.append(column != null && column.type().length() > 0 ? column.type() : getType(field));
					// A non-integer @Id becomes a plain primary key without autoincrement.
					if (field.isAnnotationPresent(Id.class)) {
						sql.append(" PRIMARY KEY");
					}
				}
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every listed table and recreates it, so all stored rows are
		// lost.
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	public static String getTableName(Class<?> clazz) {
		// Every class passed in must carry @Table, or getAnnotation returns null and this call
		// throws.
		return clazz.getAnnotation(Table.class).name();
	}

	/** 带@Column或@Id的字段 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		// Only fields declared on the class itself are read, not inherited ones. Fields are made
		// accessible here so BaseDaoImpl can read and write private fields.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		// An @Id field without @Column uses the Java field name as its column name.
		return column != null ? column.name() : field.getName();
	}

	/** 整数主键由数据库自增 */
	public static boolean isAutoId(Field field) {
		// Uses the type inferred from the Java field, not Column.type(), so an @Id int, long or
		// boolean all count as auto ids.
		return field.isAnnotationPresent(Id.class) && getType(field).equals("INTEGER");
	}

	private static String getType(Field field) {
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
