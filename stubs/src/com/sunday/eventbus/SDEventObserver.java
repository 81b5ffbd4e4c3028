/*
 * Stand-in for the com.sunday.eventbus helper library, which no registry serves: the four
 * greenrobot EventBus 2.4 handler methods (by thread) for SDBaseEvent that observers implement.
 */
package com.sunday.eventbus;

public interface SDEventObserver
{
	void onEvent(SDBaseEvent event);

	void onEventMainThread(SDBaseEvent event);

	void onEventBackgroundThread(SDBaseEvent event);

	void onEventAsync(SDBaseEvent event);
}
