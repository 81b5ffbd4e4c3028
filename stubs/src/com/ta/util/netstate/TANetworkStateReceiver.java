/*
 * Stand-in for ThinkAndroid's TANetworkStateReceiver (com.ta.util.netstate), which no registry
 * serves: a receiver of connectivity changes that tells the registered observers. The app only
 * calls registerObserver(observer), with its Application as the observer, so the receiver
 * registers itself with that context the first time.
 */
package com.ta.util.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TANetworkStateReceiver extends BroadcastReceiver
{
	private static final String TAG = "TANetworkStateReceiver";
	private static final List<TANetChangeObserver> sObservers = new ArrayList<TANetChangeObserver>();
	private static TANetworkStateReceiver sReceiver;
	private static TANetWorkUtil.netType sLastType;

	public static void registerObserver(TANetChangeObserver observer)
	{
		if (observer == null)
		{
			return;
		}
		synchronized (sObservers)
		{
			if (!sObservers.contains(observer))
			{
				sObservers.add(observer);
			}
		}
		if (observer instanceof Context)
		{
			registerReceiver((Context) observer);
		}
	}

	private static synchronized void registerReceiver(Context context)
	{
		if (sReceiver != null)
		{
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try
		{
			sReceiver = new TANetworkStateReceiver();
			app.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		catch (RuntimeException e)
		{
			sReceiver = null;
			Log.w(TAG, "cannot listen for connectivity changes: " + e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
		{
			return;
		}
		TANetWorkUtil.netType type = TANetWorkUtil.getAPNType(context);
		boolean connected = type != TANetWorkUtil.netType.noneNet;
		List<TANetChangeObserver> observers;
		synchronized (sObservers)
		{
			// The sticky broadcast on registration repeats the current state; only changes are told.
			if (sLastType == type)
			{
				return;
			}
			sLastType = type;
			observers = new ArrayList<TANetChangeObserver>(sObservers);
		}
		for (TANetChangeObserver observer : observers)
		{
			if (connected)
			{
				observer.onConnect(type);
			}
			else
			{
				observer.onDisConnect();
			}
		}
	}
}
