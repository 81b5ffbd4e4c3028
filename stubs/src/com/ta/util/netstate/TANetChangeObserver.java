/*
 * Stand-in for ThinkAndroid's TANetChangeObserver (com.ta.util.netstate), which no registry serves:
 * told by TANetworkStateReceiver when the network comes up or goes away.
 */
package com.ta.util.netstate;

public interface TANetChangeObserver
{
	void onConnect(TANetWorkUtil.netType type);

	void onDisConnect();
}
