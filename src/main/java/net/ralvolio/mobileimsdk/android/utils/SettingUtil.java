/*
 * Turns lists of device objects into JSON with Gson, through small holder beans, and keeps them in
 * the app's default SharedPreferences, with one string for ordinary devices and one for scenes.
 * putTreeMap and getTreeMap pick the matching serializer pair by the isScene flag. Reading
 * reverses the mapping and chooses a concrete device class from a stored type code. The remaining
 * methods are plain string and boolean accessors on the same default preferences.
 */
package net.ralvolio.mobileimsdk.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.taldera.o2o.fragment.blddh.device;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.device.AirDevice;
import net.ralvolio.mobileimsdk.android.device.DnDevice;
import net.ralvolio.mobileimsdk.android.device.LightDevice;
import net.ralvolio.mobileimsdk.android.device.SceneType;
import net.ralvolio.mobileimsdk.android.device.XfDevice;

public class SettingUtil {
    /**
     * Preference keys of the two stored JSON lists; renaming either leaves previously saved lists
     * unread, and getTreeMap then returns an empty list.
     */
    static String spKeyAppliDev = "spAppliDevices";
    static String spKeyAppliSce = "spAppliScenes";

    /**
     * A null list still yields a valid document with an empty map array, which String2DeviceList
     * reads back as an empty list.
     */
    public static String DeviceList2String(List<device> devList){
        DevListBean bean = new DevListBean();
        if(devList!=null)
            for(device dev : devList){
                // The name goes into key and the address into val; the reader passes them to the
                // device constructors in the order val, key, so both sides must change together.
                bean.map.add(new DeviceBean(dev.dev_name, dev.dev_addr,dev.type));
            }
        return new Gson().toJson(bean);
    }

    public static List<device> String2DeviceList(String liststr){
        List<device> list = new ArrayList<>();
        DevListBean bean = null;
        // Null, empty or unparsable input all end in an empty list; parse errors are printed and
        // swallowed.
        if(liststr!=null&&!liststr.isEmpty()){
            try {
                Type listType = new TypeToken<DevListBean>() {}.getType();
                bean = new Gson().fromJson(liststr, listType);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(bean==null)
            return list;
        device dev = null;
        for(DeviceBean model : bean.map){
            // LightDevice is the fallback: codes 1, 2 and 3 select AirDevice, XfDevice and
            // DnDevice, and any other code, such as 0 or 7, leaves the light device in place.
            dev = new LightDevice(model.val,model.key);
            if(model.type==1)
                dev = new AirDevice(model.val,model.key);
            else if(model.type==2)
                dev = new XfDevice(model.val,model.key);
            else if(model.type==3)
                dev = new DnDevice(model.val,model.key);
            list.add(dev);
        }
        return list;
    }

    public static String SceneList2String(List<device> devList){
        SceListBean bean = new SceListBean();
        if(devList!=null)
            for(device dev : devList){
                // Each element must really be a SceneType; any other device subtype makes this
                // cast throw ClassCastException.
                SceneType scene = (SceneType)dev;
                // Stores expand as 1 or 0 and the contained items as the single string from
                // getContainStr.
                bean.map.add(new SceneBean(dev.dev_name, dev.dev_addr,scene.isExpand?1:0,scene.getContainStr()));
            }
        return new Gson().toJson(bean);
    }

    public static List<device> String2SceneList(String liststr){
        List<device> list = new ArrayList<>();
        SceListBean bean = null;
        if(liststr!=null&&!liststr.isEmpty()){
            try {
                Type listType = new TypeToken<SceListBean>() {}.getType();
                bean = new Gson().fromJson(liststr, listType);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(bean==null)
            return list;
        for(SceneBean model : bean.map){
            // Only key, expand and contains are read back; val is written but ignored here.
            // Splitting drops trailing empty pieces, so "a;b;" gives two entries, while an empty
            // contains string gives one empty entry.
            SceneType st = new SceneType(model.key,model.expand==1,model.contains.split(";"));
            list.add(st);
        }
        return list;
    }

    public static boolean putTreeMap(Context ctx,boolean isScene, List<device> map){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        String liststr = isScene ? SceneList2String(map) : DeviceList2String(map);
        Log.i("SettingUtil","putTreeMap-liststr:"+liststr);
        editor.putString(isScene?spKeyAppliSce:spKeyAppliDev, liststr);
        // commit writes synchronously and returns whether the write succeeded, which goes straight
        // back to the caller.
        return editor.commit();
    }

    public static List<device> getTreeMap(Context ctx,boolean isScene){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key yields "", which either parser turns into an empty list.
        String liststr = prefs.getString(isScene?spKeyAppliSce:spKeyAppliDev,"");
        Log.i("SettingUtil","getTreeMap-liststr:"+liststr);
        return isScene ? String2SceneList(liststr):String2DeviceList(liststr);
    }

    public static String getPrefString(Context ctx,String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(key,"");
    }

    public static boolean setPrefString(Context ctx,String key,String value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        return editor.commit();
    }

    public static boolean getPrefBool(Context ctx,String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(key,false);
    }

    public static boolean setPrefBool(Context ctx,String key,boolean value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,value);
        return editor.commit();
    }

    /**
     * The SerializedName values fix the JSON field names, so the Java fields can be renamed
     * without breaking lists already stored.
     */
    static class DevListBean{
        @SerializedName("map")
        private final List<DeviceBean> map = new ArrayList<>();
    }

    static class DeviceBean{
        @SerializedName("key")
        public String key = "";
        @SerializedName("val")
        public String val = "";
        @SerializedName("type")
        public int type = 0;

        public DeviceBean(String k, String v,int type) {
            key = k;
            val = v;
            this.type = type;
        }
    }

    static class SceListBean{
        @SerializedName("map")
        private final List<SceneBean> map = new ArrayList<>();
    }

    static class SceneBean{
        @SerializedName("key")
        public String key = "";
        @SerializedName("val")
        public String val = "";
        @SerializedName("expand")
        public int expand = 0;
        @SerializedName("contains")
        public String contains = "";

        public SceneBean(String k, String v,int exp,String cont) {
            key = k;
            val = v;
            expand = exp;
            contains = cont;
        }
    }
}
