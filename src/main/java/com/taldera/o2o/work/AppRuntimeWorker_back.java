/*
 * Static helpers that read app data from the init model stored through InitActModelDao: the about
 * flag, the service phone and email, and the current area, which is that model's default area. The
 * area id and name helpers build on getCurrentAreaModel, and getLoginState works from the local
 * user alone. The model lookups return 0, -1 or null when no init model is stored.
 */
package com.taldera.o2o.work;

import android.text.TextUtils;

import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.dao.InitActModelDao;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.Init_AreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.Init_indexActModel;

import java.util.List;

/*
* 依靠初始化接口读取信息
* */
public class AppRuntimeWorker_back {
    public static Init_indexActModel getInitActModel() {
        return InitActModelDao.queryModel();
    }

    public static boolean setBindArea(List<BindAreaModel> area, boolean isNotify) {
        return true;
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
     * Returns null when no init model is stored; otherwise it returns the model's default area,
     * which the callers below also check for null.
     */
    public static Init_AreaModel getCurrentAreaModel() {
        Init_indexActModel init_indexActModel = getInitActModel();
        if (init_indexActModel == null) {
            return null;
        } else {
            return init_indexActModel.getDefault_area();
        }
    }

    /**
     * Returns -1 when there is no default area or its id is not an int. Integer.parseInt throws on
     * null or non-numeric text, and the catch keeps -1.
     */
    public static int getArea_id() {
        int result = -1;
        Init_AreaModel model = getCurrentAreaModel();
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
        Init_AreaModel model = getCurrentAreaModel();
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
        return -1;
    }

    /**
     * A missing user gives UN_LOGIN, and a non-empty mobile gives LOGIN_NEED_VALIDATE. A null or
     * empty mobile gives LOGIN_NEED_BIND_PHONE when is_tmp is 1 and LOGIN_EMPTY_PHONE otherwise.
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
