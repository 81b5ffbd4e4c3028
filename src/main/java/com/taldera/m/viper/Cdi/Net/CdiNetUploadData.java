/*
 * Runs two background jobs against the cloud server: uploading locally logged unlock actions in
 * packs of at most fifteen records, and downloading the current area's door rights to refresh
 * local storage, settings and the access list. Uploads use a send-and-wait handshake: init records
 * which reply kind is expected and clears the mailbox, the sender waits on it, and the matching
 * Set method posts REPLY only if that kind is still expected. Each job runs on at most one worker
 * thread at a time, held in uploadDataTask or downloadDataTask and cleared when the thread
 * finishes. Records are deleted locally only for packs the server acknowledged.
 */
package com.taldera.m.viper.Cdi.Net;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqActionRecordPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Fn.Access.ActionRecord;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.LogActionList.FnCpLogActionList;
import com.taldera.m.viper.Fn.LogActionList.FnLogActionList;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.SafeThread;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.BarcodeUnlockActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.HomeTitleBarFragment;
import com.taldera.o2o.utils.InternetUtil;
import com.taldera.unlock.mode.RightsRecord;

import java.util.ArrayList;

/**
 * 上传开锁记录到服务器，并从服务器下载小区权限
 */
public class CdiNetUploadData {
	/**
	 * Codes for the reply kind currently expected; upInfoToServer holds one of them, or 0 before
	 * the first upload.
	 */
	private static int Server_Community_Name = 1;
	private static int Server_Community_Info = 2;
	private static int Server_User_Actions = 3;
	private static int Server_Community_rights = 4;

	private UploadDataTask uploadDataTask;

	private DownloadDataTask downloadDataTask;

	private CdiNetNotifyType mNotify = new CdiNetNotifyType();

	/**
	 * Records per upload pack; 32 records make three packs of 15, 15 and 2.
	 */
	private static int maxActionsRecords = 15;

	/**
	 * One flag per pack, 0 until setUploadActions marks the pack acknowledged with 1; the flags
	 * decide which records are deleted.
	 */
	private int[] ActionsRecordPack;

	private int upInfoToServer = 0;

	private String ServerIp;

	private int Port;

	private String imei;

	private String mac;

	/**
	 * Index i holds the records sent as pack number i + 1.
	 */
	private ArrayList<ArrayList<ActionRecord>> myActionsPackArrayList;

	private FnSet fnSet = ViperApplication.getInstance().getFnSet();

	/**
	 * Address, port, IMEI and device id are copied here once, so settings changed later do not
	 * reach this instance.
	 */
	public CdiNetUploadData() {
		this.ServerIp = fnSet.getServerIp();
		this.Port = CdiNetCloudSend.getSendPort();
		this.imei = fnSet.getMobileIMEI();
		this.mac = fnSet.getDeviceId();
		this.myActionsPackArrayList = new ArrayList<ArrayList<ActionRecord>>();
	}

	/**
	 * Takes the 1-based pack number used in the request (pack_count = index + 1); for example,
	 * aIndex 2 marks ActionsRecordPack[1]. It is ignored unless an actions upload is expected, and
	 * also when no packs exist or the number is out of range.
	 */
	public void setUploadActions(int aIndex) {
		if (upInfoToServer != Server_User_Actions) {
			return;
		}
		aIndex -= 1;
		if (ActionsRecordPack == null) {
			return;
		}
		if (aIndex < 0 || aIndex >= ActionsRecordPack.length) {
			return;
		}
		ActionsRecordPack[aIndex] = 1;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	/**
	 * Wakes a waiting sender only while a community-name reply is expected; the other Set methods
	 * follow the same pattern for their own kinds.
	 */
	public void SetUploadCommunityName() {
		if (upInfoToServer != Server_Community_Name) {
			return;
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	public void SetUploadCommunityInfo() {
		if (upInfoToServer != Server_Community_Info) {
			return;
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	public void SetUploadCommunityRights() {
		if (upInfoToServer != Server_Community_rights) {
			return;
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	private void SetNotifyCommType(int aPTLType) {
		mNotify.SetNotifyCommType(aPTLType);
	}

	/**
	 * Must run before sending: clearing the mailbox keeps an old reply from ending the wait that
	 * follows.
	 */
	private void init(int upInfo) {
		this.upInfoToServer = upInfo;
		mNotify.ClearNotifyCommType();
	}

	private Integer GetNotifyCommType(int timeout) {
		return mNotify.GetNotifyCommType(timeout);
	}

	/**
	 * Sends one pack with its 1-based number and record count, retrying up to three times with a 3
	 * s wait each. It returns quietly on an out-of-range index, on a reply or on an exception;
	 * success is recorded only through setUploadActions.
	 */
	private void sendActionsPackageByIndex(int aIndex) {
		int index = aIndex;
		init(Server_User_Actions);
		try {
			if ((index + 1) > (myActionsPackArrayList.size())) {
				return;
			}
			int recordcount = myActionsPackArrayList.get(index).size();
			int pack_count=index+1;
			CloudReqActionRecordPack pack = new CloudReqActionRecordPack(imei,
					mac, pack_count, recordcount);
			ArrayList<ActionRecord> tmpList = myActionsPackArrayList
					.get(index);
			for (int i = 0; i < tmpList.size(); i++) {
				ActionRecord tmpActionRecord = tmpList.get(i);
				pack.tmpActionRecord[i] = tmpActionRecord;
			}
			pack.setBasePack(CloudCmdPack.CDINETCLOUDCMD_UPLOADACTIONRECORD,
					1, pack.getDataLen());
			for (int i = 0; i < 3; i++) {
			//测试wifi模块上传开锁记录
				if(InternetUtil.action_isTest)
					TkNetSocketOpt.SendBufByCloudSocketDirect("192.168.10.8", Port, pack.getData());
				else
					TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port, pack.getData());
				// A timeout yields 0, which never equals REPLY, so the loop sends again.
				if (GetNotifyCommType(3000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every logged action newest first, splits them into packs, sends each pack in turn,
	 * then deletes the stored records of each acknowledged pack.
	 */
	private void UploadUserActionsData() {
		ArrayList<ActionRecord> actionList = new ArrayList<ActionRecord>();
		try {
			// Any failure while reading is caught; records read before it are still uploaded, and
			// an empty list ends the pass.
			Cursor cr = ViperApplication.getInstance().getContentResolver()
					.query(FnCpLogActionList.URI,
							FnCpLogActionList.PROJECTION, null, null,
							"_id desc");
			ActionRecord mActionRecord = null;
			while (cr.moveToNext()) {
				mActionRecord = new ActionRecord();
				mActionRecord.action = cr.getString(cr
						.getColumnIndex("action"));
				mActionRecord.result = cr.getString(cr
						.getColumnIndex("result"));
				mActionRecord.time = cr.getString(cr
						.getColumnIndex("time"));
				mActionRecord.id = cr.getString(cr
						.getColumnIndex("_id"));
				actionList.add(mActionRecord);
			}
			cr.close();
			cr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (actionList.size() < 1) {
			return;
		}
		System.out.println("at1 =" + actionList.size());
		int totalActionsRecords = 0;
		// Ceiling division: 32 records give 32 / 15 + 1 = 3 packs, while 30 records give exactly
		// 2.
		if ((actionList.size() % maxActionsRecords) != 0) {
			totalActionsRecords = actionList.size() / maxActionsRecords + 1;
		} else {
			totalActionsRecords = actionList.size() / maxActionsRecords;
		}
		myActionsPackArrayList.clear();
		for (int i = 0; i < totalActionsRecords; i++) {
			int end = 0;
			ArrayList<ActionRecord> listActons = new ArrayList<ActionRecord>();
			// The last pack takes everything left; with 32 records, pack index 2 covers positions
			// 30 and 31.
			if (((i + 1) == totalActionsRecords)) {
				end = actionList.size();
			} else {
				end = (i + 1) * maxActionsRecords;
			}
			for (int x = i * maxActionsRecords; x < end; x++) {
				listActons.add(actionList.get(x));
			}
			myActionsPackArrayList.add(listActons);
		}
		actionList.clear();
		// Created before sending so that setUploadActions can mark packs while the loop below
		// runs.
		ActionsRecordPack = new int[totalActionsRecords];
		for (int i = 0; i < totalActionsRecords; i++) {
			ActionsRecordPack[i] = 0;
		}
		// Packs are sent one after another on this thread, each blocking up to 9 s (three tries of
		// 3 s) when no acknowledgement comes.
		for (int i = 0; i < totalActionsRecords; i++) {
			if (ActionsRecordPack[i] == 0) {
				sendActionsPackageByIndex(i);
			}
		}
		// istest ends as 1 only when every pack was acknowledged, and it only chooses the log line
		// printed at the end.
		int istest = 0;
		for (int i = 0; i < totalActionsRecords; i++) {
			if (ActionsRecordPack[i] == 0) {
				istest = 0;
				break;
			} else {
				istest = 1;
			}
		}

		// 只要服务器收到了相应的开锁的记录，就删除
		try {
			// Flags and packs are matched by position, so deletion runs only when both have the
			// same length; a non-numeric id stops deletion at that record.
			if (ActionsRecordPack.length == myActionsPackArrayList.size()) {
				FnLogActionList logActionList = new FnLogActionList(
						ViperApplication.getInstance().getContext());
				for (int i = 0; i < myActionsPackArrayList.size(); i++) {
					// 服务器收到了这些开锁记录
					if (ActionsRecordPack[i] == 1) {
						ArrayList<ActionRecord> actions = myActionsPackArrayList
								.get(i);
						for (ActionRecord action : actions) {
							logActionList.del(Long.parseLong(action.id));
						}
					}
				}
				logActionList.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Cleared so that the next pass builds its packs from a fresh read of the log.
		myActionsPackArrayList.clear();
		if (istest == 1) {
			System.out.println("at1 succeeds----------->");
		} else {
			System.out.println("at1 fail----------->");
		}
	}

	/**
	 * 将开锁记录上传到服务器端
	 */
	public synchronized void UploadData() {
		// A call while an upload thread is still alive does nothing; it is not queued.
		if (uploadDataTask == null || !uploadDataTask.isAlive()) {
			uploadDataTask = new UploadDataTask();
			uploadDataTask.setName("c1 thread");
			uploadDataTask.SafeStart();
		}
	}

	/**
	 * 从服务器上同步小区权限
	 */
	public class DownloadDataTask extends SafeThread {
		/**
		 * When true, a result of 2 makes the task replace the area's stored rights with the
		 * downloaded list; the flag is cleared after that one check.
		 */
		private boolean replaceStatus = false;

		public DownloadDataTask() {
			replaceStatus = false;
		}

		public DownloadDataTask(boolean replace) {
			replaceStatus = replace;
		}

		@Override
		public void run() {
			// Looks up the stored rights for the current area; the first record's version is sent
			// with the request.
			FnDevice fnDevice = ViperApplication.getInstance().getDevice();
			String currentAreaId = HomeTitleBarFragment.getCurrentAreaId();
			if (TextUtils.isEmpty(currentAreaId)) // nothing sets the title bar's area: take the current area
				currentAreaId = com.taldera.o2o.work.AppRuntimeWorker.getArea_id() + "";
			ArrayList<RightsRecord> list = fnDevice
					.getDeviceRightsList(currentAreaId);

			CdiNetGetCommunity getCommunity = CdiNetGlobalCore.gbGetCommunity;

			// Fixed early version, sent when the area has no stored rights or the first record has
			// no version.
			String curPageVersion = "2000-12-12 00:00:00";
			if (list != null && list.size() > 0) {
				if (!TextUtils.isEmpty(list.get(0).version)) {
					curPageVersion = list.get(0).version;
				}
			}

			// 已登录用户，且当前小区ID不为"0"
			if (AppHelper.getLocalUser() != null
					&& !TextUtils.isEmpty(AppHelper.getLocalUser()
							.getUser_mobile())
					&& !currentAreaId.equals("0")) {
				// The request is made only for a logged-in user with a mobile number and an area
				// other than "0"; otherwise the task ends with no broadcast and leaves the field
				// set, which the isAlive checks tolerate.
				final String mobile = AppHelper.getLocalUser().getUser_mobile();
				// Blocks on the network request. A result of 3 skips every update, 51 hands over
				// to the barcode unlock screen and ends the task, any other value publishes the
				// memo and list, and 2 with replaceStatus also rewrites local storage.
				int result = getCommunity.getRights(mobile, currentAreaId,
						11, curPageVersion);
				// 3：约定版本号无法找到小区权限
				if (result != 3) {
					if (result == 51) {
						// 跳转到二维码板蓝牙开锁界面
						ViperApplication.getInstance().sendBroadcast(
								new Intent("barcode_unlock"));
						BarcodeUnlockActivity.BARCODE_UNLOCK_PHONE = mobile;
						downloadDataTask = null;
						return;
					}
					// Memo and list are published through AppHelper even when replaceStatus is
					// false.
					AppHelper.setGetRightsMemo(getCommunity.getRightsMemo());

					final ArrayList<RightsRecord> rightsList = getCommunity
							.getRightsList();
					AppHelper.setGetRightsList(rightsList);
					if (replaceStatus) {
						replaceStatus = false;
						// Only a result of 2 rewrites local rights: the area's stored rights are
						// deleted before each downloaded record is inserted.
						if (result == 2) {

							// 删除本地的小区权限
							fnDevice.delCommunityRights(currentAreaId);
							for (RightsRecord temp : rightsList) {
								fnDevice.InsertCommunityRights(mobile, "",
										temp.communityId, temp.DoorID,
										temp.DoorName, temp.ExpDate, "0",
										temp.State, 11,
										temp.version, 0, temp.unlockModel,
										temp.unlockId);
							}
							fnDevice.init();

							FnAccess fnAccess = ViperApplication.getInstance()
									.getFnAccess();
							// The access list is rebuilt only when the first right's unlockModel
							// is "16"; an empty list leaves it untouched.
							if (rightsList.size() > 0
									&& rightsList.get(0).unlockModel
											.equals("16")) {
								fnAccess.accessListClear();
								for (RightsRecord record : rightsList) {
									fnAccess
											.addInternetAccessRecord(
													11,
													currentAreaId,
													record.DoorID,
													record.DoorName,
													false,
													record.index,
													R.drawable.background_selector_for_btn_lock);
								}
								fnAccess.UpdateAllAccessIcon();
							}

							// Settings come from the first right only; OpenlockMode becomes 15
							// when its unlockModel is "15" and 16 for any other value.
							if (rightsList.size() > 0) {
								fnSet.setLocalUnlockID(rightsList.get(0).unlockId);
								fnSet.setLocalCommunityOEM(11);
								fnSet.setLocalCommunityExpDate(rightsList.get(0).ExpDate);
								FnSet.OpenlockMode = rightsList.get(0).unlockModel
										.equals("15") ? 15
										: 16;
							}

							// Broadcast only after storage, the access list and settings are
							// updated.
							ViperApplication.getInstance().sendBroadcast(
									new Intent(FnAccess.FNDEVICE_RIGHTS_CHANGE));
						}
					}
				}

				// Sent for every result except 51; the field is then cleared so a later
				// downloadData call starts a fresh task.
				ViperApplication.getInstance().sendBroadcast(
						new Intent("refresh_action"));
				downloadDataTask = null;
			}
		}
	}

	/**
	 * 从服务器上更新权限
	 */
	public synchronized void downloadData(boolean replaceStatus) {
		// A guest gets no download. A call while a task is still alive starts nothing, and its
		// replaceStatus is dropped.
		if (AppHelper.isGuest()) {
			return;
		}
		if (downloadDataTask == null || !downloadDataTask.isAlive()) {
			downloadDataTask = new DownloadDataTask(replaceStatus);
			downloadDataTask.setName("c3 background thread");
			downloadDataTask.SafeStart();
		}
	}

	/**
	 * 从服务器上更新权限
	 */
	public synchronized void downloadData() {
		// Acts like downloadData(false) apart from the thread name.
		if (AppHelper.isGuest()) {
			return;
		}

		if (downloadDataTask == null || !downloadDataTask.isAlive()) {
			downloadDataTask = new DownloadDataTask();
			downloadDataTask.setName("c2 thread");
			downloadDataTask.SafeStart();
		}

	}

	/**
	 * Waits with join for a running download to end without interrupting it; the caller holds this
	 * object's lock meanwhile, so UploadData and downloadData block until it returns.
	 */
	public synchronized void cancelLoadData() {
		if (downloadDataTask != null && downloadDataTask.isAlive()) {
			try {
				downloadDataTask.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			downloadDataTask = null;
		}
	}

	/**
	 * Runs one upload pass, then clears uploadDataTask so that UploadData can start another.
	 */
	public class UploadDataTask extends SafeThread {
		@Override
		public void run() {
			UploadUserActionsData();
			uploadDataTask = null;
		}
	}
}
