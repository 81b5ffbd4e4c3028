/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a query on one entity
 * class, Selector.from(Class).where(column, operator, value), read by DbUtils.findFirst/findAll.
 * The value is bound as a parameter; column and operator are checked against fixed patterns.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class Selector
{
	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final Class<?> mEntityType;
	private final StringBuilder mWhere = new StringBuilder();
	private final List<String> mArgs = new ArrayList<String>();

	private Selector(Class<?> entityType)
	{
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType)
	{
		return new Selector(entityType);
	}

	/** Adds "column op ?" to the conditions (joined with AND when called again). */
	public Selector where(String columnName, String op, Object value)
	{
		if (columnName == null || !COLUMN.matcher(columnName).matches())
		{
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		String operator = op == null ? "" : op.trim().toUpperCase();
		if (!OPERATORS.contains(operator))
		{
			throw new IllegalArgumentException("bad operator: " + op);
		}
		if (mWhere.length() > 0)
		{
			mWhere.append(" AND ");
		}
		if (value == null)
		{
			mWhere.append('"').append(columnName).append('"')
					.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
		}
		else
		{
			mWhere.append('"').append(columnName).append("\" ").append(operator).append(" ?");
			if (value instanceof Boolean)
			{
				mArgs.add(((Boolean) value) ? "1" : "0");
			}
			else
			{
				mArgs.add(String.valueOf(value));
			}
		}
		return this;
	}

	public Class<?> getEntityType()
	{
		return mEntityType;
	}

	/** The WHERE clause without the keyword, or null when there is none. */
	public String getWhereClause()
	{
		return mWhere.length() == 0 ? null : mWhere.toString();
	}

	public String[] getWhereArgs()
	{
		return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
	}
}
