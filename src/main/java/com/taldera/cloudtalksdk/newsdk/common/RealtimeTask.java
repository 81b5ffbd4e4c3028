package com.taldera.cloudtalksdk.newsdk.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A background job that starts at once on its own thread (not queued behind other tasks);
 * onPostExecute runs on the main thread afterwards.
 */
public abstract class RealtimeTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, "RealtimeTask");
        t.setDaemon(true);
        t.start();
    }
}
