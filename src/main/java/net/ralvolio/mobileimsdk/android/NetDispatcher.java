/*
 * Merges device-list fragments that arrive as UDP state messages into one list, then decodes each
 * recognised command's JSON payload and routes it to listener callbacks or to the application's
 * device registry. rcvUdpState adds each fragment to the shared devLst and, once a fragment marked
 * last has been seen, writes the merged list back into the shell data and passes it to
 * onReceiveData. A background handler thread clears the merged list five seconds after a last
 * fragment, or stops its looper after close. Both rcvUdpState and the handler callback hold the
 * instance lock while they touch devLst and isDevLast.
 */
package net.ralvolio.mobileimsdk.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.taldera.m.viper.iso.entity.ISO8583SendModel;
import com.taldera.m.viper.iso.pack.IMBaseData;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.utils.LogUtil;

import java.util.List;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdDevice;
import net.ralvolio.mobileimsdk.android.bean.CmdDeviceList;
import net.ralvolio.mobileimsdk.android.bean.ShellCmd;
import net.ralvolio.mobileimsdk.android.bean.TCP_CMD;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * 数据分发器
 *
 */
public class NetDispatcher
{
	private static NetDispatcher _instance = null;
	/**
	 * Creates the instance on the first call, and the constructor starts the worker thread, so
	 * that thread starts with the first call too.
	 */
	public static NetDispatcher getInstance(){
		if(_instance == null)
			_instance = new NetDispatcher();
		return _instance;
	}

	/**
	 * Message codes that only cbClearListBg handles, on the worker thread.
	 */
	private static final int TASK_CLEAR_DEVICE_DATA = 2;
	private static final int KILL_TASK = 3;

	private Handler mWorker = null;
	private Gson gson = new Gson();

	/**
	 * Merged device list kept across fragments; it is null before the first usable fragment and
	 * again after each clear.
	 */
	private CmdDeviceList devLst = null;
	/**
	 * Set once a last fragment has arrived; while it is set, each later non-last fragment is
	 * merged and the whole list is forwarded again at once.
	 */
	private boolean isDevLast = false;

	private NetDispatcher() {

		HandlerThread	thd=new HandlerThread("NetDispatcher");
		thd.start();
		mWorker    = new Handler(thd.getLooper(), cbClearListBg);
	}

	/**
	 * After the worker handles KILL_TASK it sets mWorker to null, so later last fragments schedule
	 * no clear.
	 */
	public void close(){
		if(mWorker!=null){
			mWorker.sendEmptyMessage(KILL_TASK);
		}
	}

	/**
	 * Commands other than the device list skip the merge and go straight to onReceiveData, which
	 * gets indoorObjs as both listener lists.
	 */
	public synchronized void rcvUdpState(ShellCmd shell,List<IAppliInitData> indoorObjs){
		if(shell.cmd.equals(TCP_CMD.CMD_RTN_DEVICE_LIST.getName())){
			LogUtil.e("来的是设备列表命令1");
			CmdDeviceList Lst = (CmdDeviceList) gson.fromJson(shell.data, TCP_CMD.CMD_RTN_DEVICE_LIST.getType());
			// A fragment with no devList is dropped and nothing is forwarded.
			if(Lst == null || Lst.devList == null){
				return;
			}
			if(devLst == null){
				devLst = Lst;
				LogUtil.e("来的是设备列表命令2");
			}else{
				LogUtil.e("来的是设备列表命令3");
				// The first entry for a given type and address wins, so a later fragment cannot
				// change the fields of a device already in the list.
				for(CmdDevice dev : Lst.devList){
					if(!isContainDev(dev,devLst.devList)){
						devLst.devList.add(dev);
					}
				}
			}
			// Example: fragment A (not last) is stored but not forwarded; fragment B (last) is
			// merged, A+B is forwarded, and a clear is queued for 5000 ms later; a non-last
			// fragment C inside those 5 s is merged and A+B+C is forwarded again.
			if(!Lst.isLast){
				LogUtil.e("来的是设备列表命令4");
				if(isDevLast){
					shell.data = gson.toJson(devLst);
					NetDispatcher.getInstance().onReceiveData(shell,indoorObjs,indoorObjs);
				}
				return;
			}
			LogUtil.e("来的是设备列表命令5");
			shell.data = gson.toJson(devLst);
			isDevLast = true;
			if(mWorker!=null){
				// Each last fragment queues its own clear and does not cancel earlier ones, so the
				// earliest one due clears the list.
				mWorker.sendEmptyMessageDelayed(TASK_CLEAR_DEVICE_DATA,1000*5);
			}
		}
		NetDispatcher.getInstance().onReceiveData(shell,indoorObjs,indoorObjs);
	}

	/**
	 * Linear scan: two entries match when their type values are equal and their dev_addr strings
	 * are equal.
	 */
	synchronized boolean isContainDev(CmdDevice dev,List<CmdDevice> lst){
		boolean isExist = false;
		for(CmdDevice d : lst){
			if(d.type == dev.type && d.dev_addr.equals(dev.dev_addr)){
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	private Handler.Callback cbClearListBg = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Locks the outer instance so a clear cannot run in the middle of a merge in
			// rcvUdpState.
			synchronized(NetDispatcher.this){
			switch(msg.what){
				case TASK_CLEAR_DEVICE_DATA:
					if(devLst!=null && devLst.devList!=null){
						devLst.devList.clear();
					}
					isDevLast = false;
					devLst = null;
					break;
				case KILL_TASK:
					mWorker.getLooper().quit();
					mWorker = null;
					break;
			}
			}
			// Returning true marks the message as handled, so the Handler does not call its own
			// handleMessage.
			return true;
		}
	};
    /**
     * Picks the branch by comparing cmd with each TCP_CMD name and parses the payload with that
     * command's type. The four state pushes go to onStateLst; the other listener commands go to
     * msgLst. Commands that match no branch are ignored.
     */
    public void onReceiveData(ShellCmd cmd,List<IAppliInitData> msgLst,List<IAppliInitData> onStateLst){
        if(cmd == null)
            return;

        if(TextUtils.isEmpty(cmd.cmd)||TextUtils.isEmpty(cmd.data))
			return;
		
		LogUtil.e(cmd.cmd+"==========-_-==========");
        try
        {
		if(cmd.cmd.equals(TCP_CMD.CMD_RTN_DEVICE_LIST.getName())){
			// This local devLst hides the field of the same name. On the rcvUdpState path the
			// payload it parses is the merged list.
			CmdBase devLst = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_RTN_DEVICE_LIST.getType());
			
			for(IAppliInitData obj:msgLst){
				// Each listener call has its own try, so one listener that throws does not stop
				// the rest.
				try{
					obj.onRcvDeviceList(devLst);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_POWER.getName())){
			CmdBase  powerState = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_POWER.getType());
			
			for(IAppliInitData obj:msgLst){
				try{
					obj.onRcvPower(powerState);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_ALERM.getName())){
			CmdBase alerm = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_ALERM.getType());
			
			for(IAppliInitData obj:msgLst){
				try{
					obj.onRcvAlerm(alerm);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_WARNING.getName())){
			CmdBase warnig = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_WARNING.getType());
			
			for(IAppliInitData obj:msgLst){
				try{
					obj.onRcvWarning(warnig);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_SCENE_SELECT.getName())){
			CmdBase shutdown =(CmdBase) gson.fromJson(cmd.data, TCP_CMD.CMD_SCENE_SELECT.getType());
			
			for(IAppliInitData obj:msgLst){
				try{
					obj.onRcvSceneSelect(shutdown);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_ONLINE.getName())){
			CmdBase shutdown =(CmdBase) gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_ONLINE.getType());
			
			for(IAppliInitData obj:msgLst){
				try{
					obj.onRcvOnline(shutdown);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_AIR_STATE.getName())){
			CmdBase  state = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_AIR_STATE.getType());
			
			for(IAppliInitData obj:onStateLst){
				try{
					obj.onRcvAppliState(state);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_XF_STATE.getName())){
			CmdBase  state = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_XF_STATE.getType());
			
			for(IAppliInitData obj:onStateLst){
				try{
					obj.onRcvAppliState(state);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_DN_STATE.getName())){
			CmdBase  state = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_DN_STATE.getType());
			
			for(IAppliInitData obj:onStateLst){
				try{
					obj.onRcvAppliState(state);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_PUSH_LIGHT_STATE.getName())){
			CmdBase  state = (CmdBase)gson.fromJson(cmd.data, TCP_CMD.CMD_PUSH_LIGHT_STATE.getType());
			
			for(IAppliInitData obj:onStateLst){
				try{
					obj.onRcvAppliState(state);
				}catch(Exception e){
                    e.printStackTrace();
				}
            }
		}else if(cmd.cmd.equals(TCP_CMD.CMD_DEL_DEVICE.getName())){
			CmdBase base =(CmdBase) gson.fromJson(cmd.data, TCP_CMD.CMD_DEL_DEVICE.getType());
			
			// The payload is used only if it parses to a CmdDevice; the device is then found in
			// the application registry by type and address.
			if(base instanceof CmdDevice)
			{
			CmdDevice device =(CmdDevice) base;
			
			device dev = ViperApplication.getInstance().getDevByTypeAddr(device.type, device.dev_addr);
			
			
			if(device.isDelete==true && dev!=null){
				//删除。直接删除 
				ViperApplication.getInstance().getDevices().remove(dev);
			}
			if(device.isDelete == false)
			{
				// A new registry entry is given only its type here; the copies below fill in
				// address, name, online and power for both new and existing entries.
				if(dev == null)
				{
					dev = new device();
					dev.type = device.type;
					ViperApplication.getInstance().getDevices().add(dev);
				}
				dev.dev_addr	= device.dev_addr;
				dev.dev_name 	= device.dev_name;
				dev.isOnline 	= device.isOnline;
				dev.isPowerOn  = device.isPowerOn;
				
			}
			}
			
		}
        }
        catch(Exception e){
			// Parse or registry failures end up here and are only logged, so nothing is passed on
			// for that command.
			Log.i("IMHandler","onReceiveData exception");
		}
    }
    
	/**
	 * Description:发送要求上传设备列表的向量类型
	 */
	public void getUdpDevList(int serverId){
		// Puts the fixed string at field 0 of an ISO8583 model with code "2A", wraps it as a
		// client command in IMBaseData and sends its JSON to the server given by serverId.
		SparseArray<String> map=new SparseArray<String>();
		map.put(0, "9527");
		ISO8583SendModel model = new ISO8583SendModel("2A", map);
		IMBaseData mBaseData = new IMBaseData(model.toString(), IMUtil.FROM_CLIENT_TYPE_OF_CMD);
		String str= gson.toJson(mBaseData);

		Log.i("IMHandler","发送操作命令：" + str);
		IMUtil.doSendMessage(str,serverId);
	}
}
