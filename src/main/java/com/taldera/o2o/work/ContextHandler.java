/*
 * A Handler that forwards each message to a receiver it holds only weakly, so pending messages do
 * not keep that receiver alive. Messages that arrive before a receiver is set, or after it has
 * been collected, are dropped.
 */
package com.taldera.o2o.work;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ContextHandler extends Handler {

    public interface IContextHandler {
        void handleMessage(Message msg);
    }

    private WeakReference<IContextHandler> mContext;

    /**
     * Leaves the receiver unset until setContext is called.
     */
    public ContextHandler() {
    }

    public ContextHandler(IContextHandler context) {
        mContext = new WeakReference<IContextHandler>(context);
    }

    public void setContext(IContextHandler context) {
        mContext = new WeakReference<IContextHandler>(context);
    }

    public IContextHandler getContext() {
        return mContext != null ? mContext.get() : null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        IContextHandler context = getContext();
        if (context != null) {
            context.handleMessage(msg);
        }
    }
}
