/*
 * Saves and loads the full door list as JSON in preferences under the key "allDoorListCache".
 * Saving null writes an empty string instead of JSON. Loading returns null whenever parsing
 * throws.
 */
package com.taldera.o2o.ble;

import android.content.Context;

import com.taldera.utils.PreferenceUtils;
import com.taldera.o2o.model.act.MainUnlockMoreModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.LogUtil;

public class DoorCache {


    public static MainUnlockMoreModel getAllDoorBean(Context mContext) {
        String info = PreferenceUtils.getPrefString(mContext, "allDoorListCache", "");
        try {
            MainUnlockMoreModel data = JsonUtil.json2Object(info, MainUnlockMoreModel.class);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setAllDoorBean(Context mContext, MainUnlockMoreModel data) {
        if (data == null) {
            PreferenceUtils.setPrefString(mContext, "allDoorListCache", "");
        } else {
            // The list is converted to JSON twice, once for the log line and once for the stored
            // value.
            LogUtil.ee("门禁列表信息="+JsonUtil.object2Json(data));
            PreferenceUtils.setPrefString(mContext, "allDoorListCache", JsonUtil.object2Json(data));
        }
    }


}
