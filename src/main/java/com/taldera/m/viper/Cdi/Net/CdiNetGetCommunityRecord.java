/*
 * Downloads every community tied to the phone's IMEI, stores them in the device database, then
 * downloads and stores their door rights. Both replies may come in several packages.
 * setComnunityResult and setRightsResult collect the records, track which package indexes arrived
 * in the cp and rp maps, and set REPLY on mNotify only once all packages are in.
 * getCommunityRecord sends the list request and replaces each community locally. On success it
 * calls getRights, which replaces the rights of each community, sets the download flag and
 * refreshes the device list. getServerInfo, set by init, decides which callback accepts replies.
 */
package com.taldera.m.viper.Cdi.Net;

import android.text.TextUtils;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudDownCommunityRightsPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityListPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Fn.Device.CloudRightsRecord;
import com.taldera.m.viper.Fn.Device.CommunityRecord;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdiNetGetCommunityRecord {

    private static int Server_Community = 1;
    private static int Server_Rights = 2;
    private int Type = 0;

    private int getServerInfo = 0;

    /**
     * Communities collected across packages. It may hold a null placeholder for an empty reply and
     * is cleared after the records are stored.
     */
    private ArrayList<CommunityRecord> communityResultList = new ArrayList<CommunityRecord>();

    public List<CommunityRecord> getComnunityResult() {
        return communityResultList;
    }

    private ArrayList<CloudRightsRecord> rightsResultList = new ArrayList<CloudRightsRecord>();

    public List<CloudRightsRecord> getRightsResult() {
        return rightsResultList;
    }
    
    /**
     * Set only when the package count matches; the send loops require it in addition to REPLY.
     */
    boolean getCommunitySuccess = false;
    boolean getRightsSuccess = false;
    
    private int communityPackageCount = 0;
    private int rightsPackageCount = 0;
    
    /**
     * Package indexes already received, for communities (cp) and rights (rp). The map size counts
     * distinct packages, so a repeated package doesn't add its records twice.
     */
    private Map<Integer, Integer> cp = new HashMap<Integer, Integer>();
    
    private Map<Integer, Integer> rp = new HashMap<Integer, Integer>();

    public void setComnunityResult(int type, CloudReqCommunityListPack data) {
        if (getServerInfo != Server_Community)
            return;
        Type = type;
        // Types 3 and 4 notify without setting getCommunitySuccess, so getCommunityRecord keeps
        // trying and stores nothing from them.
        if (type == 3 || type == 4) {
            SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
        } else {
        	
			/*
			 * 服务器会分包,不能解析一个包就通知代码取数据,
			 * 在小区信息和权限表都接收完后再通知代码取数据
			 */
			communityPackageCount = data.totalCount;
            // A single empty package means the server has no communities. A null placeholder is
            // added, and the storing loop skips it.
            if (data.totalCount == 1 && data.index == 1 && data.currentCount == 0) {
            	int cpSize = cp.size();
            	cp.put(data.index, data.index);
            	if(cp.size() > cpSize)communityResultList.add(null);
            } else if(data.currentCount > 0 && data.recordList.size() > 0) {
            	int cpSize = cp.size();
            	cp.put(data.index, data.index);
            	if(cp.size() > cpSize)communityResultList.addAll(data.recordList);
            }
			
            // Notifies only when every package has arrived. Otherwise getCommunitySuccess is
            // cleared and the sender keeps waiting.
            if(cp.size() == communityPackageCount) {
            	getCommunitySuccess = true;
            	SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
            } else {
            	getCommunitySuccess = false;
            }
        }
    }
    
    public void setRightsResult(int type, CloudDownCommunityRightsPack data) {
        if (getServerInfo != Server_Rights)
            return;
        Type = type;
        if (type == 3 || type == 4) {
            SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
        } else {
			rightsPackageCount = data.count;
            // This is the same empty-reply case as for communities. The null placeholder makes
            // getRights return before setting the download flag.
            if (data.count == 1 && data.index == 1 && data.size == 0) {
            	int rpSize = rp.size();
            	rp.put(data.index, data.index);
            	if(rp.size() > rpSize)rightsResultList.add(null);
            } else if(data.size > 0 && data.RightsRecord.size() > 0) {
            	int rpSize = rp.size();
            	rp.put(data.index, data.index);
            	if(rp.size() > rpSize)rightsResultList.addAll(data.RightsRecord);
            }
			
			if(rp.size() == rightsPackageCount) {
            	getRightsSuccess = true;
            	SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
            } else {
            	getRightsSuccess = false;
            }
        }
    }

    private FnDevice mDevice = ViperApplication.getInstance().getDevice();

    /**
     * Only the mode, Type and notify state are reset here; the request methods clear the package
     * maps and result lists themselves.
     */
    private void init(int mode) {
        getServerInfo = mode;
        Type = 0;
        mNotify.ClearNotifyCommType();
    }

    private CdiNetNotifyType mNotify = new CdiNetNotifyType();

    private void SetNotifyCommType(int value) {
        mNotify.SetNotifyCommType(value);
    }

    private Integer GetNotifyCommType(int value) {
        return mNotify.GetNotifyCommType(value);
    }

    private FnSet fnSet = ViperApplication.getInstance().getFnSet();

    /**
     * Returns Type as last set by a callback. When getRights runs, its init resets Type and the
     * rights replies set it, so the result then reflects the rights phase.
     */
    public int getCommunityRecord() {
    	cp.clear();
        communityResultList.clear();
        init(Server_Community);
        String iMEI = ViperApplication.getInstance().getFnSet().getMobileIMEI();
        CloudReqCommunityListPack rp = new CloudReqCommunityListPack(iMEI);
        rp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_DOWNLOADCOMMUNITY, 1, rp.getDataLen());

        for (int i = 0; i < 2; i++) {
            TkNetSocketOpt.SendBufByCloudSocketDirect(
                    ViperApplication.getInstance().getFnSet()
                            .getDomain(),
                    CdiNetCloudSend.getSendPort(), rp.getData());
            
            // Ending the loop needs both REPLY and a complete package set; a type 3 or 4 reply
            // only ends the wait for that try.
            if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY && getCommunitySuccess) {
                break;
            }
        }
        if (getCommunitySuccess) {
            // 若发送成功，服务器返回成功后删除原小区
            // 再存入小区
            System.out.println("getCommunityRecord send success");
            // Switching the mode before storing makes setComnunityResult ignore any late community
            // packages.
            init(Server_Rights);

            int resultCode = -1;
            boolean isFirst = true;
            for(CommunityRecord item : communityResultList) {
                if (item == null) continue;
                // Deleting first makes the insert replace any existing record with the same
                // community ID.
                mDevice.delCommunity(item.CommunityID);
                resultCode = mDevice.InsertCommunity(item.IMEI, item.Mac, item.CommunityID, item.CommunityName, item.CommunityShortName, item.UserCode, item.UserName,
                        item.Build, item.Unit, item.Floor, item.No, item.expDate, item.Mobile, item.State, item.RightsVer, item.OemID,
                        item.OpenMode);
                
                // A nonzero insert result stops storing. The remaining communities are dropped by
                // the clear below, and getRights is skipped.
                if(resultCode != 0) {
                	break;
                }

                // The first stored community with a non-empty ID becomes the local community.
                if(isFirst && !TextUtils.isEmpty(item.CommunityID)) {
                    fnSet.setLocalCommunityID(item.CommunityID);
                    isFirst = false;
                }
            }
            communityResultList.clear();

            // resultCode is still -1 when the list held only the null placeholder, so no rights
            // are fetched for an empty community list.
            if(resultCode == 0) {
            	System.out.println("CommunityRecord insert success----"+(resultCode == 0 ? true : false));
            	getRights();
            }
        }
        return Type;
    }

    /**
     * Returns 1 when the rights reply type was 4 and 2 when it was 2. Otherwise, or with no reply,
     * it returns -1.
     */
    public int getRights() {
    	// This clears the rp map field; the local rp declared below shadows it for the rest of the
    	// method.
    	rp.clear();
        rightsResultList.clear();
        init(Server_Rights);
        String imei = fnSet.getMobileIMEI();
        CloudDownCommunityRightsPack rp = new CloudDownCommunityRightsPack(
                imei);
        rp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_DOWNLOADRIGHTS, 1, rp.getDataLen());

        int type = -1;
        for (int i = 0; i < 2; i++) {
            TkNetSocketOpt.SendBufByCloudSocketDirect(
                    ViperApplication.getInstance().getFnSet()
                            .getDomain(),
                    CdiNetCloudSend.getSendPort(), rp.getData());
            if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) {
                if (Type == 4) type = 1;
                else if (Type == 2) type = 2;
                if(getRightsSuccess)
                	break;
            }
        }
        if(getRightsSuccess) {
	        // An empty result list returns before the download flag is set or the device list is
	        // refreshed.
	        if (rightsResultList == null || rightsResultList.size() == 0)
	            return type;
	        String cid = "";
	        // Records are expected grouped by cid, so each community's rights are deleted once,
	        // when the cid first changes, before its records are inserted. A null or blank cid
	        // returns before the flag is set.
	        for (CloudRightsRecord item : rightsResultList) {
				if(item == null || TextUtils.isEmpty(item.cid))
					return type;

	            if (!item.cid.equals(cid)) {
	                mDevice.delCommunityRights(item.cid);
	                cid = item.cid;
	            }
	            mDevice.InsertCommunityRights(item.imei, item.mac, item.cid, item.DoorID, item.DoorName, item.ExpDate, "0",
	                    item.State, item.oem, item.version, item.index, "", "");
	        }
	        fnSet.setDownloadRightsFlag(true);
	        // 下载权限完成，即刷新列表
	        ViperApplication.getInstance().updateDevice();
	        rightsResultList.clear();
        }
        System.out.println("getRights send success");
        return type;
    }

}
