/*
 * Entry point of the unlock SDK. initLock stores the server address and token in static fields.
 * Each request method checks the token and then hands the work to a handler held by
 * CdiNetGlobalCore, returning that handler's result code or response object. The handlers read the
 * same static IP and port when they send, so initLock must run before any request. An empty token
 * ends the call at once with a local failure value and no network traffic.
 */
package com.taldera.unlock;

import android.text.TextUtils;
import android.util.Log;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.unlock.mode.RightsResponseMode;

import java.util.List;

public class UnlockManager {
    private static UnlockManager um = null;
    private final String TAG = "TalderaUnlockSDK";
    /**
     * Local result codes: 65 is returned by unlock when no token is set, 3 by the registration
     * calls in the same case, and 66 is the open-lock handler's result when no reply arrives.
     */
    public static final int FMATACCESS_OPENLOCK_FAIL_003 = 3;
    public static final int FMATACCESS_OPENLOCK_FAIL_005 = 5;
    public static final int FMATACCESS_OPENLOCK_FAIL_065 = 65;
    public static final int FMATACCESS_OPENLOCK_FAIL_066 = 66;
    public static final int FMATACCESS_OPENLOCK_SUCC_001 = 1;
    public static final int FMATACCESS_OPENLOCK_SUCC_002 = 2;

    private UnlockManager() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static UnlockManager getInstance() {
        if (um == null) {
            um = new UnlockManager();
        }
        return um;
    }
    /**
     * Read directly by the handlers when they send; these stay empty and zero until initLock runs.
     */
    public static String unlockToken = "";
    public static String unlockIP = "";
    public static int unlockPort = 0;

    public static void initLock(String ip, int port, String token) {
        unlockToken = token;
        unlockIP = ip;
        unlockPort = port;
    }

    /**
     * Mind the argument order: cid and did become OpenLock's areaid and doorid, and mobile is
     * passed last.
     */
    public int unlock(String cid, String mobile, String did) {

        if (TextUtils.isEmpty(unlockToken)) {
            Log.e(TAG, "unlockTken is null");
            return FMATACCESS_OPENLOCK_FAIL_065;
        }
        return CdiNetGlobalCore.unlock.OpenLock(unlockToken,cid,did,mobile);
    }

    /**
     * Single-user application: passes a null contact list, which WillReg replaces with an empty
     * one.
     */
    public int applyForRights(String mobile, String username, String build,
                              String unit, String floor, String room, String areaid, String memo) {
        if (TextUtils.isEmpty(unlockToken)) {
            Log.e(TAG, "unlockTken is null");
            return FMATACCESS_OPENLOCK_FAIL_003;
        }
        return CdiNetGlobalCore.register.WillReg(unlockToken,mobile,username,build,unit,floor,room,areaid,memo,null);
    }


    public int applyForRightsForMulty(String mobile, String username, String build, String unit, String floor, String room, String areaid, String memo, List<DialogContacts> mList) {
        if (TextUtils.isEmpty(unlockToken)) {
            Log.e(TAG, "unlockTken is null");
            return FMATACCESS_OPENLOCK_FAIL_003;
        }
        return CdiNetGlobalCore.register.WillReg(unlockToken,mobile,username,build,unit,floor,room,areaid,memo,mList);
    }

    /**
     * Withdraws a pending rights application for the given mobile number and area.
     */
    public int revokeApplyForRights(String mobile,String areaid){
        if (TextUtils.isEmpty(unlockToken)) {
            Log.e(TAG, "unlockTken is null");
            return FMATACCESS_OPENLOCK_FAIL_003;
        }
        return CdiNetGlobalCore.unregister.CancelWillReg(unlockToken,mobile,areaid);
    }
    /**
     * Returns null instead of a response object when no token is set, so callers must check for
     * null. Otherwise the handler builds a new mode on every call, even when no reply arrives.
     */
    public RightsResponseMode getLockRights(String mobile, String areaId, int shareTime) {
        if (TextUtils.isEmpty(unlockToken)) {
            Log.e(TAG, "unlockTken is null");
            return null;
        }
       return CdiNetGlobalCore.getRights.getRights(unlockToken,mobile,areaId,shareTime);

    }
}
