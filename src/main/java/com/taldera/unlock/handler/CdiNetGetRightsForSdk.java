/*
 * Requests a community's unlock rights and assembles the reply, which may span several packets,
 * into a RightsResponseMode. getRights arms the handler, sends one request and waits up to 2000
 * ms. setResult is called for each reply packet: it puts the packet's records in a slot by packet
 * number and signals the waiter once every slot is filled. getRights then joins the records in
 * packet order and copies the extra fields of the last packet received. getRights is synchronized,
 * so only one request fills the shared buffers at a time.
 */
package com.taldera.unlock.handler;

import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.mode.RightsRecord;
import com.taldera.unlock.mode.RightsResponseMode;
import com.taldera.unlock.pack.CloudReqCommunityRightsPackForSdk;

import java.util.ArrayList;

public class CdiNetGetRightsForSdk {  
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();
	/**
	 * One slot per reply packet, indexed by packet number minus one; a slot stays null until its
	 * packet arrives.
	 */
	private ArrayList<ArrayList<RightsRecord>> myRights;
	private String memo = null;
	private String communityID = "";
	private static int Server_Community_Rights = 3; // 获取权限
	private int getServerInfo = 0; // 获取服务器上的信息
	/**
	 * Zero means no packet has arrived yet; the first packet sets it from TotalPackage, with
	 * negative values raised to 0.
	 */
	private int totalRightsPackage = 0;// 要获取的服务的包的总数
	private int Type = 0; // 获取小区服务类型
	private CloudReqCommunityRightsPackForSdk pack;
	private RightsResponseMode resultMode;
	/**
	 * Per-packet received flags that run parallel to myRights.
	 */
	private int[] Rights;

	public void setResult(int type, CloudReqCommunityRightsPackForSdk mPack) {// //在获取到服务器返回数据的时候调用
		
		if (getServerInfo != Server_Community_Rights) {
			return;
		}
		pack = mPack;
		Type = type;
		boolean complete = true;
		
		// Example: a TotalPackage of 3 creates flags [0,0,0] and three null slots; packet 2 then
		// sets flag index 1 and fills slot 1.
		if (totalRightsPackage == 0) {
			totalRightsPackage = Math.max(mPack.TotalPackage, 0);// 共需要完整的总包数
			Rights = new int[totalRightsPackage];
			for (int i = 0; i < totalRightsPackage; i++) {
				Rights[i] = 0;
				myRights.add(null);
			}
		}
		
		// Packet numbers outside 1 to the total are not stored, though pack and Type have already
		// been updated from that packet.
		if (mPack.localPackage > 0 && mPack.localPackage <= totalRightsPackage) {// 比较包数量
			Rights[mPack.localPackage - 1] = 1;
			myRights.set(mPack.localPackage - 1, mPack.RightsRecord);// 将当前完整包里的信息加入rights
		}
		// 标记所有的权限是否被获取成功
		for (int i = 0; i < totalRightsPackage; i++) {
			if (Rights[i] == 0) {
				complete = false;
				
				break;
			}
		}
		// 所有包都已收到时通知等待方
		if (complete) {
			// If TotalPackage is 0 or less, no slot is marked missing, so the first packet
			// completes the request.
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
		}
	}

	private void init(int w) {// 在要获取的时候调用，重置状态
		getServerInfo = w;
		Type = 0;
		pack = null;
		totalRightsPackage = 0;
		// Clearing here drops the records left by any earlier call before the new request is sent.
		myRights.clear();
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int completion) {
		mNotify.SetNotifyCommType(completion);
	}

	private Integer GetNotifyCommType(int time) {
		return mNotify.GetNotifyCommType(time);
	}
	  /**
     * 创建权限解析器
     */
	public CdiNetGetRightsForSdk() {
        super();
        myRights = new ArrayList<ArrayList<RightsRecord>>();
    }

	public ArrayList<ArrayList<RightsRecord>> getRightList() {
		return myRights;
	}

	public synchronized RightsResponseMode getRights(String token, String Mobile, String areaId, int shareTime) {

		this.communityID = areaId;
		init(Server_Community_Rights);
		CloudReqCommunityRightsPackForSdk reqPack = new CloudReqCommunityRightsPackForSdk(token, Mobile, areaId, shareTime);

		reqPack.setBasePack(140, 1, reqPack.getDataLen());

		// Single attempt: on timeout the method still returns a mode that holds whatever packets
		// did arrive.
		for (int i = 0; i < 1; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(UnlockManager.unlockIP, UnlockManager.unlockPort, reqPack.getData());

			if (GetNotifyCommType(2000) == CdiNetNotifyType.PTLTYPE.REPLY) {
				break;
			}
		}

		// A new object on every call, so results returned to callers earlier are not replaced.
		resultMode = new RightsResponseMode();
		resultMode.setRights(getRightsList());
		for (RightsRecord r : resultMode.getRights()) // the reply names no community: it is the one asked for
			if (r.communityId == null) r.communityId = areaId;
		// pack holds the last packet received; null means no reply came at all, and the extra
		// fields are then left unset.
		if (pack != null) {

			resultMode.setErrorCode(pack.errorCode);
			resultMode.setQrCodeContent(pack.qrCodeContent);
			resultMode.setQrCodeShareLink(pack.qrCodeShareLink);
			resultMode.setUnlockType(pack.unlockType);
			resultMode.setInit(pack.init);
			resultMode.setMax(pack.max);
			resultMode.setMin(pack.min);
			resultMode.setShareable(pack.shareable);
		}
		return resultMode;
	}
	/**
     * 合并完整的权限的集合
     * 
     * @return 完整的权限集合
     */
    public ArrayList<RightsRecord> getRightsList() {
        ArrayList<RightsRecord> list = new ArrayList<RightsRecord>();
        // Null slots are skipped, so missing packets simply make the list shorter.
        if (myRights != null && myRights.size() > 0) {
            for (int i = 0; i < myRights.size(); i++) {
                if (myRights.get(i) != null) {
                    list.addAll(myRights.get(i));
                }
            }
        }
        return list;
    }

	/**
	 * 权限备注信息
	 */
	public String getRightsMemo() {
		return memo;
	}
	
	
	
}
