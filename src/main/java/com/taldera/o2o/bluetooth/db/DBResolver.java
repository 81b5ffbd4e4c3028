/*
 * Reads and writes the unlock tables through the ContentResolver, using URIs that match the
 * provider's two table paths. Settings live in one row with id 0 that is rewritten by inserting,
 * which the provider performs as a replace. Device rows are listed by queryUnlock, and the
 * list-based writers first take that snapshot, then delete rows by name and insert fresh ones
 * through insertUnlock. Booleans are stored as 1 or 0 and read back by comparing with 1.
 */
package com.taldera.o2o.bluetooth.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;
import com.taldera.utils.LogUtils;

import java.util.ArrayList;

public class DBResolver {
    private static final String TAG = "BluUnlock_DBHelper";
    private static final String AUTHORITY = "com.szideacomm.viper.provider";

    /**
     * Must stay equal to the authority and table paths registered in the provider's matcher, or
     * every call throws IllegalArgumentException there.
     */
    private static final Uri UNLOCK_URI = Uri.parse("content://" + AUTHORITY + "/" + DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME);
    private static final Uri UNLOCK_ENABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME);

    private Context mContext;


    public DBResolver(Context context){
        mContext = context;
    }

    public void updateEnable(boolean enable,boolean enable_flipShake,boolean enable_near,boolean enable_screenOff,boolean enable_once){
        ContentValues values = new ContentValues();
        // The fixed id 0 makes the provider's replace overwrite the one settings row instead of
        // adding another.
        values.put("id",0);
        values.put("enable", enable?1:0);
        values.put("enable_shake",enable_flipShake?1:0);
        values.put("enable_near",enable_near?1:0);
        values.put("enable_screen",enable_screenOff?1:0);
        values.put("enable_once",enable_once?1:0);
        ContentResolver resolver = mContext.getContentResolver();
        if (null != resolver){
            resolver.insert(UNLOCK_ENABLE_URI,values);
            Log.d(TAG,"insert end :"+enable_flipShake+"|"+enable_near);
        }
    }

    /**
     * Same single-row write as the flag overload, taking the flags from a BluEnable; enable must
     * not be null.
     */
    public void updateEnable(BluEnable enable){
        ContentValues values = new ContentValues();
        values.put("id",0);
        values.put("enable", enable.enable?1:0);
        values.put("enable_shake",enable.shake?1:0);
        values.put("enable_near",enable.near?1:0);
        values.put("enable_screen",enable.screen?1:0);
        values.put("enable_once",enable.once?1:0);

        ContentResolver resolver = mContext.getContentResolver();
        if (null != resolver){
            resolver.insert(UNLOCK_ENABLE_URI,values);
            Log.d(TAG,"insert end:"+enable.shake+"|"+enable.near);
        }
    }


    public BluEnable queryEnable(){
        ContentResolver resolver = mContext.getContentResolver();
        if (null != resolver){
            Cursor cursor = resolver.query(UNLOCK_ENABLE_URI,
                    new String[]{"id","enable","enable_shake","enable_near","enable_screen","enable_once"},
                    "id=?",new String[]{"0"},null);

            // With no resolver or no cursor a freshly constructed BluEnable is returned, so
            // callers always get an object.
            if (null == cursor){
                return new BluEnable();
            }

            BluEnable bluEnable = new BluEnable();

            // Only id 0 is selected and id is the primary key, so at most one row is read; with
            // none, the default object created above is returned.
            while (cursor.moveToNext()){
                bluEnable = new BluEnable();
                bluEnable.enable = cursor.getInt(cursor.getColumnIndex("enable"))==1;
                bluEnable.shake = cursor.getInt(cursor.getColumnIndex("enable_shake"))==1;
                bluEnable.near = cursor.getInt(cursor.getColumnIndex("enable_near"))==1;
                bluEnable.screen = cursor.getInt(cursor.getColumnIndex("enable_screen"))==1;
                bluEnable.once = cursor.getInt(cursor.getColumnIndex("enable_once"))==1;
                Log.d(TAG,"BluUnlock enable:"+bluEnable.shake+" | "+bluEnable.near);
            }
            cursor.close();

            return bluEnable;
        }
        return new BluEnable();

    }

    public void replaceUnlock(BluDevice unlock){

        ContentValues values = new ContentValues();
        // Keeping the caller's id lets the provider's replace overwrite the row with that id
        // rather than add a new one.
        values.put("id",unlock.id);
        values.put("name",unlock.name);
        values.put("community_id",unlock.CommunityID);
        values.put("group_id",unlock.GroupID);
        values.put("door_id",unlock.DoorID);
        values.put("phone_num",unlock.phone);
        values.put("mac",unlock.blu_mac);
        values.put("user_unit",unlock.unit);
        values.put("longitude",unlock.longitude);
        values.put("latitude",unlock.latitude);
        mContext.getContentResolver().insert(UNLOCK_URI,values);
        LogUtils.logF(TAG,"replace unlock:"+unlock.toString());
    }

    public void replaceUnlock(ArrayList<BluDevice> units){

        // The snapshot is taken before deleting so the MACs of the old rows are still available
        // below.
        ArrayList<BluDevice> oldUnit = queryUnlock();

        // Every old row is deleted by name; since name is NOT NULL, this empties the table, and
        // with a null or empty units list nothing is inserted back.
        if (oldUnit.size()>0){
            for (BluDevice old : oldUnit){
                mContext.getContentResolver().delete(UNLOCK_URI,"name = ?",new String[]{old.name});
            }
        }

        if (null != units && units.size()>0){

            for (int i=0;i<units.size();i++){
                BluDevice newUnit = units.get(i);

                // keep the MAC already known for a device of the same name
                for (BluDevice oldDevice:oldUnit){
                    // If several old rows share the name, the last one's MAC wins; a new device
                    // with no old match keeps its own blu_mac.
                    if (TextUtils.equals(oldDevice.name,newUnit.name)){
                        newUnit.blu_mac = oldDevice.blu_mac;
                    }
                }
                // Inserted without an id, so SQLite assigns a new row id; duplicate names in units
                // are all inserted.
                insertUnlock(newUnit.name
                        ,newUnit.CommunityID
                        ,newUnit.GroupID
                        ,newUnit.DoorID
                        ,newUnit.phone
                        ,newUnit.blu_mac
                        ,newUnit.unit
                        ,newUnit.longitude
                        ,newUnit.latitude);
            }
        }
    }

    public void updateUnlock(ArrayList<BluDevice> units){

        // Unlike the list replace, rows whose names are absent from units are kept, and the new
        // blu_mac overwrites the stored one.
        ArrayList<BluDevice> oldUnit = queryUnlock();

        if (null != units && units.size()>0){

            for (int i=0;i<units.size();i++){
                BluDevice newUnit = units.get(i);

                if (null != oldUnit && oldUnit.size()>0){
                    for (BluDevice oldDevice : oldUnit){
                        // The snapshot is not refreshed inside the loop: if units holds two
                        // devices named A, the second pass deletes the row the first pass
                        // inserted, leaving only the last A.
                        if (oldDevice.name.equals(newUnit.name)){
                            mContext.getContentResolver().delete(UNLOCK_URI,"name = ?",new String[]{newUnit.name});
                        }
                    }
                }

                insertUnlock(newUnit.name
                        ,newUnit.CommunityID
                        ,newUnit.GroupID
                        ,newUnit.DoorID
                        ,newUnit.phone
                        ,newUnit.blu_mac
                        ,newUnit.unit
                        ,newUnit.longitude
                        ,newUnit.latitude);
            }
        }
    }


    /**
     * Returns every device row, unsorted; an empty list comes back when the resolver or the cursor
     * is null.
     */
    public ArrayList<BluDevice> queryUnlock(){

        ArrayList<BluDevice> unlocks = new ArrayList<>();

        ContentResolver resolver = mContext.getContentResolver();
        if (null != resolver){
            Cursor cursor = resolver.query(UNLOCK_URI,
                    new String[]{"id","name","community_id","group_id","door_id","phone_num","mac","user_unit","longitude","latitude"},
                    null,null,null);

            if (null == cursor){
                return unlocks;
            }

            Log.d(TAG,"resolver query unlock count "+cursor.getCount());

            while (cursor.moveToNext()){
                BluDevice unit = new BluDevice();
                // Column indexes come from the projection above, so each name read here must
                // appear in it.
                unit.id = cursor.getInt(cursor.getColumnIndex("id"));
                unit.name = cursor.getString(cursor.getColumnIndex("name"));
                unit.CommunityID = cursor.getString(cursor.getColumnIndex("community_id"));
                unit.GroupID = cursor.getString(cursor.getColumnIndex("group_id"));
                unit.DoorID = cursor.getString(cursor.getColumnIndex("door_id"));
                unit.phone = cursor.getString(cursor.getColumnIndex("phone_num"));
                unit.blu_mac = cursor.getString(cursor.getColumnIndex("mac"));
                unit.unit = cursor.getString(cursor.getColumnIndex("user_unit"));
                unit.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                unit.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                unlocks.add(unit);
            }

            cursor.close();
        }

        return unlocks;
    }

    /**
     * Shared insert for both list writers; omits id so each call adds a row under a newly assigned
     * id.
     */
    private void insertUnlock(String name,String community_id,String group_id,String doorid,String phone,String blu_mac,String unit,double longitude,double latitude){

        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("community_id",community_id);
        values.put("group_id",group_id);
        values.put("door_id",doorid);
        values.put("phone_num",phone);
        values.put("mac",blu_mac);
        values.put("user_unit",unit);
        values.put("longitude",longitude);
        values.put("latitude",latitude);
        mContext.getContentResolver().insert(UNLOCK_URI,values);
        Log.d(TAG,"insertUnlock "+name);
    }



    /**
     * Deletes row by row by id, so observers get one change notification per removed row; nothing
     * happens on an empty table.
     */
    public void clearUnlock(){
        ArrayList<BluDevice> unlocks = queryUnlock();
        if (null != unlocks && unlocks.size()>0){
            for (int i=0;i<unlocks.size();i++){
                int id = unlocks.get(i).id;
                mContext.getContentResolver().delete(UNLOCK_URI,"id = ?",new String[]{id+""});
            }
        }
    }
}
