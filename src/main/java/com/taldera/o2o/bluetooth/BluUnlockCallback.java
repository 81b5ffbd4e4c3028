/*
 * Callback for a BluUnlock result: success, or failure with a code and message.
 */
package com.taldera.o2o.bluetooth;

import com.taldera.o2o.bluetooth.action.BluUnlock;

public interface BluUnlockCallback {

    void onSuccess(BluUnlock bluUnlock);

    void onFailed(BluUnlock bluUnlock, int code, String msg);
}
