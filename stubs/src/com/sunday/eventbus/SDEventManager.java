/*
 * Stand-in for the com.sunday.eventbus helper library, which no registry serves: static shortcuts
 * onto the default greenrobot EventBus 2.4 (served, de.greenrobot.event.EventBus).
 */
package com.sunday.eventbus;

import de.greenrobot.event.EventBus;

public class SDEventManager
{
	/** Posts an SDBaseEvent with this tag and no data. */
	public static void post(int tagInt)
	{
		post(new SDBaseEvent(null, tagInt));
	}

	/** Posts an SDBaseEvent with this data and tag. */
	public static void post(Object data, int tagInt)
	{
		post(new SDBaseEvent(data, tagInt));
	}

	/** Posts an SDBaseEvent with this string tag (its int tag is -1) and no data. */
	public static void post(String tagString)
	{
		post(new SDBaseEvent(null, tagString));
	}

	/** Posts the event as it is. */
	public static void post(SDBaseEvent event)
	{
		EventBus.getDefault().post(event);
	}

	public static void register(Object subscriber)
	{
		EventBus.getDefault().register(subscriber);
	}

	public static void unregister(Object subscriber)
	{
		EventBus.getDefault().unregister(subscriber);
	}
}
