/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked exception that
 * DbUtils throws when a database call fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DbException(String message)
	{
		super(message);
	}

	public DbException(Throwable cause)
	{
		super(cause);
	}
}
