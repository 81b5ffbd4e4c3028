/*
 * Keeps an in-memory cache of the phone's communities and of the door rights for the currently
 * selected local community, and wraps the community and rights databases behind one lock. The
 * community list is filled from the community-info content provider by init_Community, which also
 * chooses the local community and writes its details into the shared FnSet. init_Rights and
 * init_Rights2 then read the rights rows for the community ID stored in FnSet, so the local
 * community must be chosen before rights are loaded. Insert, edit and delete calls open a
 * short-lived database wrapper and close it while holding the lock. isRight checks a door ID
 * against the cached rights.
 */
package com.taldera.m.viper.Fn.Device;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Community.FnCommunity;
import com.taldera.m.viper.Fn.CommunityInfo.FnCommunityInfo;
import com.taldera.m.viper.Fn.CommunityInfo.FnCpCommunityInfo;
import com.taldera.m.viper.Fn.CommunityRights.FnCommunityRights;
import com.taldera.m.viper.Fn.CommunityRights.FnCpCommunityRights;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.unlock.mode.RightsRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FnDevice {
    /**
     * Rights of the local community only, ordered by DoorName descending; rebuilt from scratch by
     * each init_Rights or init_Rights2 call.
     */
    private ArrayList<RightsRecord> myDeviceRightsList;
    /**
     * Buffer that getDeviceRightsList() refills and returns, so every caller gets this same list
     * object, and the next call overwrites its contents.
     */
    private ArrayList<RightsRecord> tmpDeviceRightsList;
    private ArrayList<CommunityRecord> myCommunityList;
    /**
     * Reused snapshot buffer for getCommunityList(), with the same sharing as tmpDeviceRightsList.
     */
    private ArrayList<CommunityRecord> tmpCommunityList;

    private FnSet fnset;
    private Context mContext;

    /**
     * Serialises the database wrapper calls and the rebuilding or copying of the rights and
     * community lists; init_Community and FindIDFromCommunityList do not take it.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * FnSet is fetched from the application singleton before init() runs, because init_Rights
     * reads the local community ID from it.
     */
    public FnDevice(Context cx) {
        myDeviceRightsList = new ArrayList<RightsRecord>();
        tmpDeviceRightsList = new ArrayList<RightsRecord>();
        myCommunityList = new ArrayList<CommunityRecord>();
        tmpCommunityList = new ArrayList<CommunityRecord>();

        fnset = ViperApplication.getInstance().getFnSet();
        mContext = cx;
        init();
    }

    /**
     * Reloads only the rights, not the community list, using whatever community ID FnSet already
     * holds. It then clears the access list and broadcasts FNDEVICE_COMMUNITY_CHANGE so listeners
     * know the rights were reloaded.
     */
    public void init() {
        init_Rights();
        ViperApplication.getInstance().getFnAccess().accessListClear();

        Intent intent = new Intent(FnAccess.FNDEVICE_COMMUNITY_CHANGE);
        mContext.sendBroadcast(intent);
    }

    /**
     * Rebuilds myCommunityList from the provider rows whose imei column equals the IMEI held by
     * FnSet, then picks the local community. If the IMEI is empty, the list is left empty and
     * FnSet is not touched.
     */
    public void init_Community() {
        String IMEI="";
        IMEI = fnset.getMobileIMEI();
        myCommunityList.clear();
        if (IMEI.equals("")) return;

        // Any exception during the query or row reading is printed and swallowed, so the list
        // keeps only the rows read before the failure.
        try {
            Cursor c = ViperApplication.getInstance().getContentResolver().query(FnCpCommunityInfo.URI, FnCpCommunityInfo.PROJECTION, "imei=?", new String[]{IMEI}, null);
            while (c.moveToNext()) {
                int recordID = c.getInt(c.getColumnIndex("_id"));
                int OemID = c.getInt(c.getColumnIndex("OEM"));
                String CommunityID = c.getString(c.getColumnIndex("CommunityID"));
                String Name = c.getString(c.getColumnIndex("Name"));
                String ShortName = c.getString(c.getColumnIndex("ShortName"));
                String UserCode = c.getString(c.getColumnIndex("UserCode"));
                String UserName = c.getString(c.getColumnIndex("UserName"));
                String Build = c.getString(c.getColumnIndex("Build"));
                String Unit = c.getString(c.getColumnIndex("Unit"));
                String Floor = c.getString(c.getColumnIndex("Floor"));
                String No = c.getString(c.getColumnIndex("No"));
                String ExpDate = c.getString(c.getColumnIndex("ExpDate"));
                String Mobile = c.getString(c.getColumnIndex("Mobile"));
                int State = c.getInt(c.getColumnIndex("State"));
                String Rights = c.getString(c.getColumnIndex("Rights"));
                int OpenMode = c.getInt(c.getColumnIndex("OpenLockMode"));
                CommunityRecord cm = new CommunityRecord();
                cm.recordID = recordID;
                cm.OemID = OemID;
                cm.CommunityID = CommunityID;
                cm.CommunityName = Name;
                cm.CommunityShortName = ShortName;
                cm.UserCode = UserCode;
                cm.UserName = UserName;
                cm.Build = Build;
                cm.Unit = Unit;
                cm.Floor = Floor;
                cm.No = No;
                cm.expDate = ExpDate;
                cm.Mobile = Mobile;
                cm.State = State;
                cm.RightsVer = Rights;
                cm.OpenMode = OpenMode;
                myCommunityList.add(cm);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set local community
        String CommunityID = "";
        int OemID = 11;
        String CommunityName = "";
        String CommunityShortName = "";
        String RightVer = "0";
        String expDate="2000-12-12 00:00:00";
        int openMode = 15;
        String mobile = "";

        // Picks the local community in this order: the ID already stored in FnSet if it is still
        // in the list, otherwise the first listed community. For example, if a stored ID is
        // missing but two rows were read, the first row becomes local. With no rows at all, the
        // defaults above are written back.
        CommunityRecord cmr = FindIDFromCommunityList(fnset.getLocalCommunityID());
        if (cmr == null && myCommunityList.size()>0) {
            cmr = myCommunityList.get(0);
        }
        if (cmr != null) {
            OemID = cmr.OemID;
            CommunityID = cmr.CommunityID;
            CommunityName = cmr.CommunityName;
            CommunityShortName = cmr.CommunityShortName;
            RightVer = cmr.RightsVer;
            expDate = cmr.expDate;
            openMode = cmr.OpenMode;
            mobile = cmr.Mobile;
        }
        // All eight local-community fields are written together, so FnSet never mixes values from
        // different communities.
        fnset.setLocalCommunityOEM(OemID);
        fnset.setLocalCommunityID(CommunityID);
        fnset.setLocalCommunityName(CommunityName);
        fnset.setLocalCommunityShortName(CommunityShortName);
        fnset.setLocalCommunityRightVer(RightVer);
        fnset.setLocalCommunityExpDate(expDate);
        fnset.setLocalCommunityOpenLockMode(openMode);
        fnset.setLocalCommunityMobile(mobile);
    }

    /**
     * Adds one community row through FnCommunityInfo. Returns 0 when addCommunity and close
     * finish, or -1 if either throws. The exception is caught before unlock, so the lock is still
     * released on failure.
     */
    public int InsertCommunity(String CommunityID,
                               String Name,
                               String ShortName,
                               String UserCode,
                               String UserName,
                               String Build,
                               String Unit,
                               String Floor,
                               String No,
                               String ExpDate,
                               String Mobile,
                               String Rights,
                               String IMEI,
                               int State,
                               String curVer,
                               int openmode,
                               int oemid) {
        int rtn = -1;
        lock.lock();
        try {
            FnCommunity fnCommunity = new FnCommunityInfo(mContext);
            fnCommunity.addCommunity(
                    CommunityID, Name, ShortName,
                    UserCode, UserName, Build, Unit, Floor, No,
                    ExpDate, Mobile, Rights, IMEI, State, curVer, openmode, oemid);
            fnCommunity.close();
            rtn=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        lock.unlock();
        return rtn;
    }

    /**
     * Updates the community row with the given recordID and passes back the wrapper's result
     * unchanged; it does not refresh myCommunityList.
     */
    public int editCommunity(long recordID,
                             String CommunityID,
                             String Name,
                             String ShortName,
                             String UserCode,
                             String UserName,
                             String Build,
                             String Unit,
                             String Floor,
                             String No,
                             String ExpDate,
                             int State,
                             String Mobile,
                             int openmode,
                             int oemid) {
        lock.lock();
        FnCommunity fnCommunity = new FnCommunityInfo(mContext);
        int rtn = fnCommunity.editCommunity(recordID, CommunityID, Name, ShortName, UserCode, UserName, Build, Unit, Floor, No, ExpDate, State, Mobile, openmode, oemid);
        fnCommunity.close();
        lock.unlock();
        return rtn;
    }

    /**
     * Linear search of the cached list, not the database; returns the first record whose
     * CommunityID equals the argument, or null when none does or the cache is empty.
     */
    public CommunityRecord FindIDFromCommunityList(String CommunutyID) {
        for (CommunityRecord cr : myCommunityList) {
            if (cr.CommunityID.equals(CommunutyID)) {
                return cr;
            }
        }

        return null;
    }

    /**
     * Looks the ID up in the database itself, so it also sees rows added since init_Community last
     * ran; the return value is whatever FindCommunityID gives.
     */
    public long FindIDFromCommunityDB(String CommunutyID) {
        lock.lock();
        FnCommunity fnCommunity = new FnCommunityInfo(mContext);
        long retID = fnCommunity.FindCommunityID(CommunutyID);
        fnCommunity.close();
        lock.unlock();
        return retID;
    }
    /**
     * Three overloads delete by record ID, by community ID, or with no argument through the
     * wrapper's del(); none of them update the cached lists.
     */
    public void delCommunity(long rID) {
        lock.lock();
        FnCommunity fnCommunity  = new FnCommunityInfo(mContext);
        fnCommunity.del(rID);
        fnCommunity.close();
        lock.unlock();
    }
    public void delCommunity(String CommunityID) {
        lock.lock();
        FnCommunity fnCommunity  = new FnCommunityInfo(mContext);
        fnCommunity.del(CommunityID);
        fnCommunity.close();
        lock.unlock();
    }
    public void delCommunity() {
        lock.lock();
        FnCommunity fnCommunity = new FnCommunityInfo(mContext);
        fnCommunity.del();
        fnCommunity.close();
        lock.unlock();
    }

    /**
     * Copies the cache under the lock so a caller iterating the result is not hit by a concurrent
     * rebuild. The returned buffer is still shared, though.
     */
    public ArrayList<CommunityRecord> getCommunityList() {
        lock.lock();
        tmpCommunityList.clear();
        tmpCommunityList.addAll(myCommunityList);
        lock.unlock();
        return tmpCommunityList;
    }

    public ArrayList<RightsRecord> getDeviceRightsList() {
        lock.lock();
        tmpDeviceRightsList.clear();
        tmpDeviceRightsList.addAll(myDeviceRightsList);
        lock.unlock();
        return tmpDeviceRightsList;
    }

    /**
     * Queries the database directly for one community's rights, filtered by the imei column
     * matching the logged-in user's mobile number. When there is no local user, a fixed number
     * string is used instead. Results go into a new local list that hides the field of the same
     * name, so the cache is untouched.
     */
    public ArrayList<RightsRecord> getDeviceRightsList(String CommunutyID) {
        ArrayList<RightsRecord> myDeviceRightsList = new ArrayList<RightsRecord>();
        String phoneNumber = "";
        if(AppHelper.getLocalUser() != null){
            phoneNumber = AppHelper.getLocalUser().getUser_mobile();
        }else{
            phoneNumber = "12345678921";
        }
        // Returns an empty list without taking the lock when either the community ID or the phone
        // number is empty.
        if (TextUtils.isEmpty(CommunutyID) || TextUtils.isEmpty(phoneNumber)) return myDeviceRightsList;

        Cursor c;
        lock.lock();

        c = ViperApplication.getInstance().getContentResolver().query(FnCpCommunityRights.URI, FnCpCommunityRights.PROJECTION,
                "CommunityID=? and imei=?",
                new String[]{CommunutyID, phoneNumber}, "DoorName desc");

        while (c != null && c.moveToNext()) {
            String DoorID = c.getString(c.getColumnIndex("DoorID"));
            String doorName = c.getString(c.getColumnIndex("DoorName"));
            String ExpDate = c.getString(c.getColumnIndex("ExpDate"));
            int State = c.getInt(c.getColumnIndex("State"));
            String unlockModel = c.getString(c.getColumnIndex("unlockModel"));
            String version = c.getString(c.getColumnIndex("version"));
            String unlock_id = c.getString(c.getColumnIndex("unlockId"));
            // Overwrites the parameter with the row's own CommunityID. Every row already matched
            // the filter, so the value is the same in substance.
            CommunutyID = c.getString(c.getColumnIndex("CommunityID"));
            int position = c.getInt(c.getColumnIndex("position"));
            RightsRecord ss = new RightsRecord(DoorID, doorName, ExpDate, State, version,position, unlockModel, unlock_id, CommunutyID);
            myDeviceRightsList.add(ss);
        }
        if (c != null) c.close();
        lock.unlock();

        return myDeviceRightsList;
    }

    /**
     * Rebuilds myDeviceRightsList for the community ID stored in FnSet. The ID is read before
     * locking; an empty ID leaves the cache empty, and the lock is released before the early
     * return.
     */
    public void init_Rights() {
        Cursor c;
        String curCID = fnset.getLocalCommunityID();
        lock.lock();
        myDeviceRightsList.clear();
        if (curCID.equals("")) {
            lock.unlock();
            return;
        }
        // Uses the application's content resolver when the application singleton exists, otherwise
        // the Context given to the constructor. A null cursor simply leaves the list empty.
        if (ViperApplication.getInstance() != null) {
            c = ViperApplication.getInstance().getContentResolver().query(FnCpCommunityRights.URI, FnCpCommunityRights.PROJECTION, "CommunityID=?", new String[]{curCID}, "DoorName desc");
        } else {   // context
            c = mContext.getContentResolver().query(FnCpCommunityRights.URI, FnCpCommunityRights.PROJECTION, "CommunityID=?", new String[]{curCID}, "DoorName desc");
        }
        if (c!=null) {
            while (c.moveToNext()) {
                String DoorID = c.getString(c.getColumnIndex("DoorID"));
                String doorName = c.getString(c.getColumnIndex("DoorName"));
                String ExpDate = c.getString(c.getColumnIndex("ExpDate"));
                int State = c.getInt(c.getColumnIndex("State"));
                String version = c.getString(c.getColumnIndex("version"));
                String unlockModel = c.getString(c.getColumnIndex("unlockModel"));
                String unlock_id = c.getString(c.getColumnIndex("unlockId"));

                String CommunutyID = c.getString(c.getColumnIndex("CommunityID"));

                int position = c.getInt(c.getColumnIndex("position"));
                RightsRecord ss = new RightsRecord(DoorID, doorName, ExpDate, State, version,position,unlockModel, unlock_id, CommunutyID);
                myDeviceRightsList.add(ss);
            }
            c.close();
        }
        lock.unlock();
    }

    /**
     * Same reload as init_Rights, but always through the application resolver. It returns the
     * field itself rather than a copy, so the caller holds the live cache that later reloads will
     * clear and refill.
     */
    public ArrayList<RightsRecord> init_Rights2() {
        Cursor c;
        String curCID = fnset.getLocalCommunityID();
        lock.lock();
        myDeviceRightsList.clear();
        if (curCID.equals("")) {
            lock.unlock();
            return myDeviceRightsList;
        }
        c = ViperApplication.getInstance().getContentResolver().query(FnCpCommunityRights.URI, FnCpCommunityRights.PROJECTION,
                "CommunityID=?", new String[]{curCID}, "DoorName desc");
        while (c != null && c.moveToNext()) {
            String DoorID = c.getString(c.getColumnIndex("DoorID"));
            String doorName = c.getString(c.getColumnIndex("DoorName"));
            String ExpDate = c.getString(c.getColumnIndex("ExpDate"));
            int State = c.getInt(c.getColumnIndex("State"));
            String version = c.getString(c.getColumnIndex("version"));
            String unlockModel = c.getString(c.getColumnIndex("unlockModel"));
            String unlock_id = c.getString(c.getColumnIndex("unlockId"));

            String CommunutyID = c.getString(c.getColumnIndex("CommunityID"));

            int position = c.getInt(c.getColumnIndex("position"));
            RightsRecord ss = new RightsRecord(DoorID, doorName, ExpDate, State, version, position, unlockModel, unlock_id, CommunutyID);
            myDeviceRightsList.add(ss);
        }
        if (c != null) c.close();
        lock.unlock();

        return myDeviceRightsList;
    }

    /**
     * Writes one rights row through a fresh FnCommunityRights wrapper. myDeviceRightsList only
     * reflects it after the next init_Rights or init_Rights2.
     */
    public void InsertCommunityRights(String CommunityID,
                                      String DoorID,
                                      String DoorName,
                                      String ExpDate,
                                      String unlockModel,
                                      String version,
                                      String unlock_id,
                                      int State,
                                      int position,
                                      String lockID,
                                      int OemID,
                                      String RightsVer, String IMEI) {
        lock.lock();
        FnCommunityRights fnr_db = new FnCommunityRights(mContext);
        fnr_db.addRights(CommunityID, DoorID, DoorName, ExpDate, unlockModel, version, unlock_id, State,position,lockID, OemID, RightsVer, IMEI);
        fnr_db.close();
        lock.unlock();
    }
    /**
     * Changes only the State of the row matching both CommunityID and DoorID.
     */
    public void updateCommunityRights(String CommunityID,
                                      String DoorID,
                                      int State) {
        lock.lock();
        FnCommunityRights fnr_db = new FnCommunityRights(mContext);
        fnr_db.editRights(CommunityID, DoorID, State);
        fnr_db.close();
        lock.unlock();
    }
    /**
     * Deletes by DoorID alone, across every community, while the two-argument overload limits the
     * delete to one community. The no-argument form calls the wrapper's del() with no filter.
     */
    public void delCommunityRights(String DoorID) {
        lock.lock();
        FnCommunityRights fnr_db = new FnCommunityRights(mContext);
        fnr_db.del(DoorID);
        fnr_db.close();
        lock.unlock();
    }
    public void delCommunityRights(String cID, String DoorID) {
        lock.lock();
        FnCommunityRights fnr_db = new FnCommunityRights(mContext);
        fnr_db.del(cID, DoorID);
        fnr_db.close();
        lock.unlock();
    }
    public void delCommunityRights() {
        lock.lock();
        FnCommunityRights fnr_db = new FnCommunityRights(mContext);
        fnr_db.del();
        fnr_db.close();
        lock.unlock();
    }

    /**
     * Scans the cached rights for records whose DoorID equals unlockID, using the current time as
     * the reference. A matching record with an empty ExpDate makes the result true. A record whose
     * ExpDate cannot be parsed is skipped, and its exception is printed. The loop does not stop at
     * the first match, and it does not take the lock.
     */
    public boolean isRight(String unlockID) {
        Date d = new Date();
        boolean res = false;
        for (RightsRecord rr:myDeviceRightsList) {
            if (rr.DoorID.equals(unlockID)) {
                if (!rr.ExpDate.equals("")) {
                    try {
                        // Expiry strings are read as "yyyy-MM-dd kk:mm:ss" in the default locale,
                        // where kk is hour of day from 1 to 24, for example "2000-12-12 00:00:00".
                        // A new formatter is made for each dated record.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
                        Date dExp = sdf.parse(rr.ExpDate);
                        if (!d.after(dExp)) continue;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }
                }
                res = true;
            }
        }
        return res;
    }
}
