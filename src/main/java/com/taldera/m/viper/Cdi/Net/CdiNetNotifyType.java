/*
 * A one-slot mailbox: a thread waiting for a network reply blocks on it, and another thread posts
 * the reply type to wake it.
 */
package com.taldera.m.viper.Cdi.Net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CdiNetNotifyType
{
	/**
	 * Capacity one, so at most one signal is pending; SetNotifyCommType clears first, so a newer
	 * signal replaces an older one.
	 */
	protected ArrayBlockingQueue<Integer> NotifyCommType=new ArrayBlockingQueue<Integer>(1);
	
	public synchronized void ClearNotifyCommType()
	{
		NotifyCommType.clear();
	}
	public synchronized void SetNotifyCommType(int AType)
	{
		try
		{
			NotifyCommType.clear();		// empty the queue
			NotifyCommType.offer(AType);
		}
		catch (Exception ex)
		{
			System.out.println(" err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	/**
	 * Not synchronized, so a setter can post while this call blocks; it returns 0 on timeout or
	 * interruption, and 0 never equals a PTLTYPE value.
	 */
	public Integer GetNotifyCommType(int timeout)
	{
		Integer a = 0;
		Integer i=new Integer(0);
		try
		{
			a = NotifyCommType.poll(timeout, TimeUnit.MILLISECONDS);
			if (a != null)
			{
				i = a;
			}
		}
		catch (Exception ex)
		{
			System.out.println(" err : " + ex.getMessage());
			ex.printStackTrace();
		}
		return i;
	}
	public static class PTLTYPE
	{
		public static final int REQUEST = 1;
		public static final int REPLY = 2;
	}
}
