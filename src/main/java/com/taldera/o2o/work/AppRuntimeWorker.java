/*
 * Static helpers that answer app-wide questions from two sources. The init model stored through
 * InitActModelDao supplies contact details, about info and the bound-area list. The unlock data
 * that CommonHttpUtil holds in memory supplies the current area. setBindArea is the only writer:
 * it stores a new area list, picks the current area from it, saves the model and can broadcast an
 * area-change event. Most getters fall back to 0, -1, null or UN_LOGIN when their source is
 * missing.
 */
package com.taldera.o2o.work;

import android.text.TextUtils;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.dao.InitActModelDao;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.Init_indexActModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.utils.LogUtil;
import com.sunday.eventbus.SDEventManager;

import java.util.List;

/*
* 融合初始化接口读取信息和解锁返回信息
* */
public class AppRuntimeWorker {
    public static Init_indexActModel getInitActModel() {
        return InitActModelDao.queryModel();
    }

    /**
     * Returns false without saving when no init model is stored; otherwise it returns whether the
     * save succeeded. The AREA_CHANGE ordinal is posted only when that save succeeded and isNotify
     * is true.
     */
    public static boolean setBindArea(List<BindAreaModel> area, boolean isNotify) {
        Init_indexActModel init_indexActModel = getInitActModel();
        if (init_indexActModel == null) {
            LogUtil.ee("设置绑定小区列表==null");
            return false;
        } else {
            LogUtil.ee("设置绑定小区列表!=null");
        }

        init_indexActModel.setBindarea(area);
        boolean isHasDef = false;
        try {
            // The first entry whose is_default is "1" becomes the current area, and if none has
            // it, the first entry does. Example: defaults "0","1","0" pick the second entry, while
            // "0","0" pick the first. An empty or null list, or a null is_default met before a
            // match, throws here. The catch then keeps the earlier current-area fields, but the
            // model is still saved with the new list.
            for (BindAreaModel b : area) {
                if (b.getIs_default().equals("1")) {
                    init_indexActModel.setCur_xq_name(b.getXq());
                    init_indexActModel.setCur_xq_id(b.getArea_id());
                    init_indexActModel.setCur_sq_name(b.getSq());
                    isHasDef = true;
                    break;
                }
            }
            if (!isHasDef) {
                init_indexActModel.setCur_xq_name(area.get(0).getXq());
                init_indexActModel.setCur_xq_id(area.get(0).getArea_id());
                init_indexActModel.setCur_sq_name(area.get(0).getSq());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean result = InitActModelDao.insertOrUpdateModel(init_indexActModel);
        if (result && isNotify) {
            SDEventManager.post(EnumEventTag.AREA_CHANGE.ordinal());
        }

        return result;
    }

    public static int getAbout_info() {
        Init_indexActModel init_indexActModel = getInitActModel();
        if (init_indexActModel != null) {
            return init_indexActModel.getAbout_info();
        }
        return 0;
    }

    public static String getKf_phone() {
        Init_indexActModel init_indexActModel = getInitActModel();
        if (init_indexActModel != null) {
            return init_indexActModel.getKf_phone();
        }
        return null;
    }

    public static String getKf_email() {
        Init_indexActModel init_indexActModel = getInitActModel();
        if (init_indexActModel != null) {
            return init_indexActModel.getKf_email();
        }
        return null;
    }

    /**
     * Reads the current area from the in-memory unlock data, not from the stored init model. It
     * fills area_id and xq_id of the default area from its id before returning it, and returns
     * null when no unlock data is held.
     */
    public static BindAreaModel getCurrentAreaModel() {
        MainUnlockModel mainUnlockModel = CommonHttpUtil.getInstance().getUnlockMemoryData();
        if (mainUnlockModel != null) {
            BindAreaModel bindAreaModel = mainUnlockModel.getDefault_area();
            if (bindAreaModel != null) {
                bindAreaModel.setArea_id(bindAreaModel.getId());
                bindAreaModel.setXq_id(bindAreaModel.getId());
            }
            return mainUnlockModel.getDefault_area();
        }
        return null;
    }

    /**
     * Returns -1 when there is no current area or its id does not parse as an int, for example
     * when the id is null or non-numeric.
     */
    public static int getArea_id() {
        int result = -1;
        BindAreaModel model = getCurrentAreaModel();
        if (model != null) {
            try {
                result = Integer.parseInt(model.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getAreaName() {
        String result = null;
        BindAreaModel model = getCurrentAreaModel();
        if (model != null) {
            try {
                result = model.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getServerRegionVersion() {
        return 1;
    }

    /**
     * Returns UN_LOGIN when there is no local user. Otherwise a non-empty mobile gives
     * LOGIN_NEED_VALIDATE. A null or empty mobile gives LOGIN_NEED_BIND_PHONE when is_tmp is 1 and
     * LOGIN_EMPTY_PHONE for any other value.
     */
    public static Constant.EnumLoginState getLoginState() {
        Constant.EnumLoginState loginState = Constant.EnumLoginState.UN_LOGIN;
        LocalUserModel userModel = AppHelper.getLocalUser();
        if (userModel != null) {
            String mobile = userModel.getUser_mobile();
            if (userModel.getIs_tmp() == 1) {

                if (TextUtils.isEmpty(mobile)) {
                    loginState = Constant.EnumLoginState.LOGIN_NEED_BIND_PHONE;
                } else {
                    loginState = Constant.EnumLoginState.LOGIN_NEED_VALIDATE;
                }
            } else {
                if (TextUtils.isEmpty(mobile)) {
                    loginState = Constant.EnumLoginState.LOGIN_EMPTY_PHONE;
                } else {
                    loginState = Constant.EnumLoginState.LOGIN_NEED_VALIDATE;
                }
            }
        }
        return loginState;
    }
}
