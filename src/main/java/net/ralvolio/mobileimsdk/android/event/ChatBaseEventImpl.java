/*
 * Receives login and link-closed callbacks from the IM core and logs them. onLoginMessage also
 * passes the error code to a one-shot observer registered through setLoginOkForLaunchObserver and
 * then drops it. The observer must therefore be set before the login result arrives, and set again
 * for each later login.
 */
package net.ralvolio.mobileimsdk.android.event;

import android.content.Context;
import android.util.Log;

import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

import java.util.Observer;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;

/**
 * SDK的事件回调（基础部分）的实现类。
 */
public class ChatBaseEventImpl implements ChatBaseEvent
{
	private static final String TAG = ChatBaseEventImpl.class.getSimpleName();

	private Context context = null;
	private Observer loginOkForLaunchObserver = null;
	
	public ChatBaseEventImpl(Context ctx)
	{
		this.context = ctx;
	}

	@Override
	public void onLoginMessage(int dwUserId, int dwErrorCode)
	{ 
		LogUtil.i(TAG, "onLoginMessage， dwUserId："+dwUserId+",dwErrorCode:"+dwErrorCode);
		
		// A nonzero code means the login failed, but the observer is still notified below.
		if(dwErrorCode != 0)
		{ 
			LogUtil.i(TAG, "【DEBUG_UI】登录失败，错误代码："+dwErrorCode);
		}
		
		// 通知一次性的登录结果观察者，然后清除
		if(loginOkForLaunchObserver != null)
		{
			LogUtil.i(TAG, "调用update...");
			// The observer gets a null Observable and the raw error code, where 0 means success.
			loginOkForLaunchObserver.update(null, dwErrorCode);
			loginOkForLaunchObserver = null;
		}
	}
	
	@Override
	public void onLinkCloseMessage(int dwErrorCode)
	{
		LogUtil.i(TAG, "【DEBUG_UI】网络连接出错关闭了，error："+dwErrorCode);

		// An id of -1 means no user is current, and only then is the drop logged as an error.
		if(ClientCoreSDK.getInstance().getCurrentUserId() == -1)
		{
			Log.e(TAG, "服务器连接已断开,error="+dwErrorCode);
		}
	}
	
	public void setLoginOkForLaunchObserver(Observer observer)
	{
		LogUtil.i(TAG, "setLoginOkForLaunchObserver："+observer);
		this.loginOkForLaunchObserver = observer;
	}
}
