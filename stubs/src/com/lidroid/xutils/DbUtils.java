/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), which no registry serves: a small object
 * store over SQLite, written from what the app asks of it (save, saveOrUpdate, findFirst, findAll).
 * One table per entity class (its name with '.' turned into '_'); one column per instance field of
 * a simple type (String, numbers, boolean); the field "id" or "_id" is the integer primary key and
 * is filled in on insert. Values always go in as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils
{
	private static final String DEFAULT_DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase mDb;
	private final Set<Class<?>> mCreatedTables = new HashSet<Class<?>>();

	private DbUtils(Context context, String dbName)
	{
		mDb = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static DbUtils create(Context context)
	{
		return create(context, DEFAULT_DB_NAME);
	}

	/** One instance per database name. */
	public static synchronized DbUtils create(Context context, String dbName)
	{
		DbUtils db = INSTANCES.get(dbName);
		if (db == null)
		{
			db = new DbUtils(context, dbName);
			INSTANCES.put(dbName, db);
		}
		return db;
	}

	/** Inserts the entity as a new row and writes the new row id into its id field. */
	public synchronized void save(Object entity) throws DbException
	{
		if (entity == null)
		{
			return;
		}
		try
		{
			insert(entity);
		}
		catch (DbException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DbException(e);
		}
	}

	/** Updates the row with the entity's id when there is one, otherwise inserts it. */
	public synchronized void saveOrUpdate(Object entity) throws DbException
	{
		if (entity == null)
		{
			return;
		}
		try
		{
			Table table = table(entity.getClass());
			Object id = table.idField == null ? null : table.idField.get(entity);
			if (id != null && !isUnsetId(id))
			{
				ContentValues values = table.values(entity, false);
				int rows = mDb.update(table.quotedName, values, "\"" + table.idField.getName() + "\"=?",
						new String[] { String.valueOf(id) });
				if (rows > 0)
				{
					return;
				}
				values = table.values(entity, true);
				mDb.insertOrThrow(table.quotedName, null, values);
				return;
			}
			insert(entity);
		}
		catch (DbException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException
	{
		List<Object> list = query(selector, "1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException
	{
		return (List<T>) (List<?>) query(selector, null);
	}

	private void insert(Object entity) throws Exception
	{
		Table table = table(entity.getClass());
		boolean withId = false;
		if (table.idField != null)
		{
			withId = !isUnsetId(table.idField.get(entity));
		}
		long rowId = mDb.insertOrThrow(table.quotedName, null, table.values(entity, withId));
		if (table.idField != null && !withId)
		{
			setNumber(table.idField, entity, rowId);
		}
	}

	private List<Object> query(Selector selector, String limit) throws DbException
	{
		List<Object> result = new ArrayList<Object>();
		if (selector == null)
		{
			return result;
		}
		Cursor cursor = null;
		try
		{
			Table table = table(selector.getEntityType());
			String order = table.idField == null ? null : "\"" + table.idField.getName() + "\" ASC";
			cursor = mDb.query(table.quotedName, null, selector.getWhereClause(), selector.getWhereArgs(), null,
					null, order, limit);
			while (cursor.moveToNext())
			{
				result.add(table.read(cursor));
			}
			return result;
		}
		catch (Exception e)
		{
			throw new DbException(e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	private Table table(Class<?> type)
	{
		Table table = new Table(type);
		if (!mCreatedTables.contains(type))
		{
			mDb.execSQL(table.createSql());
			mCreatedTables.add(type);
		}
		return table;
	}

	private static boolean isUnsetId(Object id)
	{
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
	}

	private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException
	{
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class)
		{
			field.set(entity, (int) value);
		}
		else if (t == long.class || t == Long.class)
		{
			field.set(entity, value);
		}
		else if (t == String.class)
		{
			field.set(entity, String.valueOf(value));
		}
	}

	/** Columns of one entity class, read by reflection. */
	private static final class Table
	{
		final Class<?> type;
		final String quotedName;
		final List<Field> columns = new ArrayList<Field>();
		Field idField;

		Table(Class<?> type)
		{
			this.type = type;
			this.quotedName = "\"" + type.getName().replace('.', '_').replace('$', '_') + "\"";
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			{
				for (Field f : c.getDeclaredFields())
				{
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| sqlType(f.getType()) == null)
					{
						continue;
					}
					f.setAccessible(true);
					if (idField == null && ("id".equals(f.getName()) || "_id".equals(f.getName())))
					{
						idField = f;
					}
					columns.add(f);
				}
			}
		}

		String createSql()
		{
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
			boolean first = true;
			for (Field f : columns)
			{
				if (!first)
				{
					sb.append(", ");
				}
				first = false;
				sb.append('"').append(f.getName()).append("\" ");
				if (f == idField && "INTEGER".equals(sqlType(f.getType())))
				{
					sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				}
				else if (f == idField)
				{
					sb.append(sqlType(f.getType())).append(" PRIMARY KEY");
				}
				else
				{
					sb.append(sqlType(f.getType()));
				}
			}
			return sb.append(')').toString();
		}

		ContentValues values(Object entity, boolean withId) throws IllegalAccessException
		{
			ContentValues values = new ContentValues();
			for (Field f : columns)
			{
				if (f == idField && !withId)
				{
					continue;
				}
				Object v = f.get(entity);
				String name = f.getName();
				if (v == null)
				{
					values.putNull(name);
				}
				else if (v instanceof Boolean)
				{
					values.put(name, ((Boolean) v) ? 1 : 0);
				}
				else if (v instanceof Integer || v instanceof Short || v instanceof Byte)
				{
					values.put(name, ((Number) v).intValue());
				}
				else if (v instanceof Long)
				{
					values.put(name, (Long) v);
				}
				else if (v instanceof Float || v instanceof Double)
				{
					values.put(name, ((Number) v).doubleValue());
				}
				else if (v instanceof Character)
				{
					values.put(name, String.valueOf(v));
				}
				else
				{
					values.put(name, v.toString());
				}
			}
			return values;
		}

		Object read(Cursor cursor) throws Exception
		{
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			Object entity = ctor.newInstance();
			for (Field f : columns)
			{
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0)
				{
					continue;
				}
				Class<?> t = f.getType();
				if (cursor.isNull(i))
				{
					if (!t.isPrimitive())
					{
						f.set(entity, null);
					}
					continue;
				}
				if (t == String.class)
				{
					f.set(entity, cursor.getString(i));
				}
				else if (t == int.class || t == Integer.class)
				{
					f.set(entity, cursor.getInt(i));
				}
				else if (t == long.class || t == Long.class)
				{
					f.set(entity, cursor.getLong(i));
				}
				else if (t == short.class || t == Short.class)
				{
					f.set(entity, cursor.getShort(i));
				}
				else if (t == byte.class || t == Byte.class)
				{
					f.set(entity, (byte) cursor.getInt(i));
				}
				else if (t == boolean.class || t == Boolean.class)
				{
					f.set(entity, cursor.getInt(i) != 0);
				}
				else if (t == float.class || t == Float.class)
				{
					f.set(entity, cursor.getFloat(i));
				}
				else if (t == double.class || t == Double.class)
				{
					f.set(entity, cursor.getDouble(i));
				}
				else if (t == char.class || t == Character.class)
				{
					String s = cursor.getString(i);
					if (s != null && s.length() > 0)
					{
						f.set(entity, s.charAt(0));
					}
				}
			}
			return entity;
		}

		static String sqlType(Class<?> t)
		{
			if (t == String.class || t == char.class || t == Character.class)
			{
				return "TEXT";
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
					|| t == Boolean.class)
			{
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			{
				return "REAL";
			}
			return null;
		}
	}
}
