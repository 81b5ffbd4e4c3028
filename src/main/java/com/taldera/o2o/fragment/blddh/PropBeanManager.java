/*
 * Parses a device's JSON description with Gson into a PropBean whose named actions can then be
 * looked up; one lazily created instance is shared through getInstance.
 */
package com.taldera.o2o.fragment.blddh;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PropBeanManager {
    private static PropBeanManager _instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PropBeanManager getInstance() {
        if (_instance == null) {
            _instance = new PropBeanManager();
        }
        return _instance;
    }

    private PropBeanManager() {

    }

    /**
     * Never returns null: a null input, a parse exception (logged with the input text) or a null
     * Gson result each yield an empty PropBean with no actions.
     */
    public PropBean getDevBean(String DevBean) {

        PropBean mProp = null;

        if (DevBean != null) {

            try {
                Type type = new TypeToken<PropBean>() {
                }.getType();
                mProp = new Gson().fromJson(DevBean, type);
            } catch (Exception e) {
                Log.d("HttpsUtil", "------------解析Json失败----------------");
                Log.d("HttpsUtil", "字符串->：" + DevBean);
                e.printStackTrace();
            }

        }

        if (mProp == null) {
            mProp = new PropBean();
        }

        return mProp;
    }

    public class PropBean {

        @SerializedName("devid")
        public String devid;

        @SerializedName("name")
        public String name;

        @SerializedName("status")
        public int status;
        @SerializedName("actions")
        private final List<ActionBean> actions = new ArrayList<>();

        @SerializedName("type")
        public String type;

        public int getActionSize(){
           return actions == null ? 0 : actions.size();
        }

        /**
         * Returns the first action whose name equals the argument, or null if none matches.
         */
        public ActionBean getActionByName(String name){
            for (ActionBean action:actionList()) {
                if (action != null && action.name != null && action.name.equals(name)){
                    return action;
                }
            }
            return null;
        }

        /**
         * Works like getActionByName but returns that action's status, and "" when no action
         * matches.
         */
        public String getActionStateByName(String name){
            for (ActionBean action:actionList()) {
                if (action != null && action.name != null && action.name.equals(name)){
                    return action.status;
                }
            }
            return "";
        }

        /**
         * Lets the loops above iterate without their own null check by giving an empty list when
         * actions is null.
         */
        private List<ActionBean> actionList(){
            return actions != null ? actions : new ArrayList<ActionBean>();
        }
    }


    public class ActionBean {

        @SerializedName("name")
        public String name;

        @SerializedName("status")
        public String status;

        /**
         * The second argument is stored as status.
         */
        public ActionBean(String name, String style) {
            this.name = name;
            this.status = style;
        }

    }
}
