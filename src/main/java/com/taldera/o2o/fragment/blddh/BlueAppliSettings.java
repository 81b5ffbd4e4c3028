/*
 * Shows the devices of one of three modes (FLAG_AIR, FLAG_XINFENG, FLAG_DINUAN) as a one-row grid,
 * hosts a mode-specific fragment for the selected device, and sends control commands over IM.
 * initData fills the shared idKeyVal map from the application's device lists, and initView builds
 * the grid and fragment from it. onResume and grid taps go through loadDataOnSelectChanged, which
 * sends an op 0 request for the selected id and passes that device to the fragment. Button clicks
 * send op 1 commands through appliControl, which first waits for the IM connection on a background
 * thread. A local broadcast switches to the next or previous mode that has devices, and the
 * selected position is saved per mode in preferences.
 */
package com.taldera.o2o.fragment.blddh;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.activity.BaseActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.utils.PreferenceUtils;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * Activity that is also the click listener for the all-on/off toggle and the single-device on and
 * off buttons.
 */
public class BlueAppliSettings extends BaseActivity implements  View.OnClickListener{

    private static final String TAG = "BlueAppliSettings";
    /**
     * 动作：切换fragment
     */
    public static final String ACTION_CHANGE_FRAGMENT_INDEX = "action_change_fragment_index";
    /**
     * 上一页
     */
    public static final int MOVE_TYPE_PREVIOU = 1000;
    /**
     * 下一页
     */
    public static final int MOVE_TYPE_NEXT = 1001;
    /**
     * 切换fragment的移动方向标记key
     */
    public static final String MOVE_TYPE_KEY = "move_type_key";

    /**
     * Mode indexes; mMode indexes CMD_CONTROL_DDH, spKey and sSenceTitles, so all three arrays
     * must keep this order and length.
     */
    public static final int FLAG_AIR = 0;
    public static final int FLAG_XINFENG = 1;
    public static final int FLAG_DINUAN = 2;
    /**
     * Current mode, read from the "from" intent extra and changed only by the mode-switch
     * broadcast.
     */
    private int mMode = FLAG_AIR;
    /**
     * IM command sent by appliControl, chosen by mMode.
     */
    public int[] CMD_CONTROL_DDH={SmartHomeImHelper.AIR_CONTROL_DDH, SmartHomeImHelper.XF_CONTROL_DDH, SmartHomeImHelper.DN_CONTROL_DDH};
    /**
     * Preference keys that remember the selected grid position separately for each mode.
     */
    private String[] spKey={"lastAppliAirCheck","lastAppliXFCheck","lastAppliDNCheck"};

    /**
     * Titles per mode; its length (3) is also the wrap-around bound in getNextMode and
     * getPrevMode.
     */
    private String[] sSenceTitles = { "空调控制", "新风控制", "地暖控制" };

    private Context mContext=this;

    View layoutTitle;
    View layoutBack;
    View layoutAllOnOff;
    /**
     * Last applied state of the all-on/off toggle.
     */
    private boolean isAllOpen = false;
    View appliOn;
    View appliOff;

    /**
     * Grid position of the selected device; it indexes the sorted key array of idKeyVal.
     */
    private int mDeviceListSelectIndex = 0;
    /**
     * Key of the selected device; empty means nothing is selected, and loadDataOnSelectChanged
     * then sends no request.
     */
    private String mSelectID = "";
    /**
     * Devices of the current mode keyed by getTypeAddr(); being a TreeMap, grid positions follow
     * sorted key order. The adapter holds this same map, so puts made here show after
     * notifyDataSetChanged.
     */
    private TreeMap<String, device> idKeyVal = new TreeMap<String, device>();
    private GridView mLv;
    private Fragment mFragment;

    /**
     * Whether each mode has any devices; set by initData and used to skip empty modes when
     * switching.
     */
    private boolean isContainAir = true;
    private boolean isContainXf = true;
    private boolean isContainDn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_smarthome_appli_frame);
        // Unknown or missing extras fall back to FLAG_AIR; data must load before initView, and
        // initView before initListener, which uses its views.
        mMode =  getIntent().getIntExtra("from", FLAG_AIR);
        Log.i("-dev--","-mMode:"+ mMode);
        initData();
        initView();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        TkNetSocketOpt.ViperLogI(TAG, "onResume");
        // Re-sends the request for the selected device and refreshes the fragment each time the
        // screen returns.
        loadDataOnSelectChanged();
        setSelectOnOff();
    }

    /**
     * Syncs the toggle with the device states. It is set whenever all are on, but cleared only
     * when the flag was previously true.
     */
    void setSelectOnOff(){
        boolean isAllTempOpen = checkIsAllOpen();
        if(isAllTempOpen || isAllTempOpen != isAllOpen){
            layoutAllOnOff.setSelected(isAllTempOpen);
            isAllOpen = isAllTempOpen;
        }
    }

    /**
     * Saves the selection under the current mode's key, so reopening this mode restores it in
     * initData.
     */
    @Override
    protected void onDestroy() {
        PreferenceUtils.setPrefInt(getApplicationContext(), spKey[mMode], mDeviceListSelectIndex);//保存当前页的选择位置
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Synchronized with getBeanByDevID so a lookup does not see the map half rebuilt.
     */
    private synchronized void  initData(){
        List<device> listAir=  ViperApplication.getInstance().getDevicesAir();
        List<device> listXf=  ViperApplication.getInstance().getDevicesXf();
        List<device> listDn=  ViperApplication.getInstance().getDevicesDn();

        // Each isContain flag drives mode skipping; an empty list marks that mode as absent.
        isContainAir = listAir.size() > 0;
        isContainXf = listXf.size() > 0;
        isContainDn = listDn.size() > 0;

        // Device type numbers are one above the mode index, so FLAG_AIR (0) loads type 1.
        List<device> listTemp =  ViperApplication.getInstance().getDevicesByType(mMode+1);
        // Cleared first, so after a mode switch only the new mode's devices remain; a duplicate
        // type address keeps the later device.
        idKeyVal.clear();
        for(device scene :listTemp){
            idKeyVal.put(scene.getTypeAddr(), scene);
        }

        // A saved index outside 0..size-1 is ignored and the current index is kept, so the grid
        // never points past its last item.
        int selectIndex = PreferenceUtils.getPrefInt(getApplicationContext(), spKey[mMode], 0);
        if(selectIndex >=0 && selectIndex < idKeyVal.size())
            mDeviceListSelectIndex = selectIndex;//前后页切换记住每一页的选择状态
    }
    /**
     * 获取下一模式，跳过没有设备的模式
     */
    private int getNextMode(int nextMode){

        // Example with only FLAG_AIR devices, called with 1: XINFENG absent gives 2, DINUAN absent
        // gives 3, which fails the bound, so the loop wraps to 0 and returns FLAG_AIR.
        while (true){
            nextMode = nextMode % sSenceTitles.length;
            // With no devices in any mode there is nothing to skip to: the wrapped mode is kept.
            if(!isContainAir && !isContainXf && !isContainDn)
                return nextMode;

            if(!isContainAir){
                if(nextMode == FLAG_AIR)
                    nextMode++;
            }

            if(!isContainXf){
                if(nextMode == FLAG_XINFENG)
                    nextMode++;
            }

            if(!isContainDn){
                if(nextMode == FLAG_DINUAN)
                    nextMode++;
            }

            if(nextMode < sSenceTitles.length){
                return nextMode;
            }
        }

    }
    /**
     * 获取上一模式，跳过没有设备的模式
     */
    private int getPrevMode(int prMode){
        // Checks run from the highest mode down so one pass can step past several empty modes.
        // Example with only FLAG_DINUAN devices, called with 1: XINFENG absent gives 0, AIR absent
        // gives -1, the loop wraps to 2 and returns it.
        while (true){
            if(prMode < 0){
                prMode =sSenceTitles.length -1;
            }
            if(!isContainAir && !isContainXf && !isContainDn)
                return prMode;

            if(!isContainDn){
                if(prMode == FLAG_DINUAN)
                    prMode--;
            }

            if(!isContainXf){
                if(prMode == FLAG_XINFENG)
                    prMode--;
            }

            if(!isContainAir){
                if(prMode == FLAG_AIR)
                    prMode--;
            }

            if(prMode >=0){
                return prMode;
            }
        }
    }
    /**
     * Also re-run after each mode switch, building a new adapter and fragment for the new mode.
     */
    private void initView(){

        layoutTitle = findViewById(R.id.tv_appli_title);
        ((TextView) layoutTitle).setText(sSenceTitles[mMode]);
        layoutBack = findViewById(R.id.iv_appli_back);
        layoutAllOnOff = findViewById(R.id.iv_appli_allonoff);
        mLv = (GridView) findViewById(R.id.lv_appli_item_names);
        // The adapter shares idKeyVal instead of copying it, so item refreshes only need
        // notifyDataSetChanged.
        AppliMonitorAdapter adapter = new AppliMonitorAdapter(mContext, idKeyVal);
        mLv.setAdapter(adapter);
        changeGridView(idKeyVal);

        appliOn=findViewById(R.id.ll_smart_control_all_appli_on);
        appliOff=findViewById(R.id.ll_smart_control_all_appli_off);

        // Picks the fragment class for the mode; the fragment is replaced on every call.
        if(mMode == FLAG_AIR){
            mFragment = new BlueAppliAirFragment();
        }else if(mMode == FLAG_XINFENG){
            mFragment = new BlueAppliXFFragment();
        }else if(mMode==FLAG_DINUAN){
            mFragment = new BlueAppliDNFragment();
        }
        // mSelectID is set only when the saved index is within range; otherwise it keeps its
        // previous value.
        if(mFragment instanceof IAppliInitData){
            try {
                Object[] idKey = idKeyVal.keySet().toArray();
                if(idKey != null && idKey.length > mDeviceListSelectIndex){
                    mSelectID = (String) idKey[mDeviceListSelectIndex];
                }
                ((IAppliInitData)mFragment).setContainer(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fragment gets the device through loadDataOnSelectChanged, called from onResume or
        // the mode switch, not here.
        getFragmentManager().beginTransaction().replace(com.taldera.m.viper.R.id.frag_appli_items_layout, mFragment).show(mFragment)
                .commit();

    }

    /**
     * Enables or disables the single-device on and off buttons together.
     */
    void setEnableView(boolean enable){
        appliOn.setEnabled(enable);
        appliOff.setEnabled(enable);
    }
    /**
     * Registers the receiver that onDestroy unregisters; this runs once from onCreate, not on mode
     * switches.
     */
    private void initListener(){
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tapped position becomes the selection; tapping the current item does nothing.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                loadDataOnSelectChanged(position);
            }
        });

        layoutAllOnOff.setOnClickListener(this);
        appliOn.setOnClickListener(this);
        appliOff.setOnClickListener(this);
        // Listens only for ACTION_CHANGE_FRAGMENT_INDEX broadcasts sent through
        // LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_FRAGMENT_INDEX);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mBroadcastReceiver, filter);
    }

    /**
     * 选择不同的设备发生改变
     */
    private void loadDataOnSelectChanged(int pisition){
        // Skips repeat taps so the same device is not queried again.
        if(mDeviceListSelectIndex ==  pisition)
            return;
        mDeviceListSelectIndex = pisition;
        mSelectID =getSelectKey(pisition);
        loadDataOnSelectChanged();
    }

    /**
     * Sends an op 0 request with an empty parameter string for the selected id, then gives the
     * fragment the matching device (null if the key is empty or unknown), then redraws the grid so
     * the highlight moves.
     */
    private void loadDataOnSelectChanged(){
        if(!TextUtils.isEmpty(mSelectID)){
            appliControl(0,mSelectID,"");
        }

        if(mFragment instanceof IAppliInitData){
            try {
                ((IAppliInitData)mFragment).setContainer(this);
                ((IAppliInitData)mFragment).initData(idKeyVal.get(mSelectID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((AppliMonitorAdapter)mLv.getAdapter()).notifyDataSetChanged();
    }
    /**
     * Maps a grid position to its key in sorted order; an out-of-range position returns "".
     */
    String getSelectKey(int position){
        String mid = "";
        try {
            Object[] idKey = idKeyVal.keySet().toArray();
            if(idKey != null && idKey.length > position){
                mid = (String) idKey[position];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mid;
    }
    /**
     * Returns null when the position has no key, since "" is not a map key.
     */
    device getSelectBean(int position){
        String key= getSelectKey(position);
        return idKeyVal.get(key);
    }

    /**
     * Looks up a device of the current mode by type address; null if absent.
     */
    protected synchronized device getBeanByDevID(String id){
        return idKeyVal.get(id);
    }

    /**
     * Handles a control reply by closing the progress dialog; cmd is only logged.
     */
    public void dealDataForBLDDHControl(String cmd, ISO8583BaseResultModel resCtrolDevice) {
        Log.w("-dev--", "-dev--BlueAppliSettings--dealDataForBLDDHControl==cmd:" + cmd);
        dismissMyDialog();
    }

    /**
     * Only devices already in the current mode are replaced; a device from another mode is ignored
     * but the grid still redraws on the UI thread.
     */
    protected void viewRefreshItems(final device item){
        if(idKeyVal.containsKey(item.getTypeAddr())){
            idKeyVal.put(item.getTypeAddr(), item);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                ((AppliMonitorAdapter)mLv.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * After a status callback, redraws and turns the all-on toggle on when every device is on; it
     * never turns it off.
     */
    protected void viewStateByCallBack(final device item){
        viewRefreshItems(item);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ((AppliMonitorAdapter)mLv.getAdapter()).notifyDataSetChanged();
                if(checkIsAllOpen()){
                    isAllOpen = true;
                    layoutAllOnOff.setSelected(isAllOpen);
                }
            }
        });
    }
    /**
     * True only when every device is online and powered on; an empty map returns true.
     */
    boolean checkIsAllOpen(){
        Object[] mids= idKeyVal.keySet().toArray();
        for (Object key : mids) {
            device b= idKeyVal.get(key);
            if(b == null ||  !b.isOnline){
                return false;
            }
            if(!b.isPowerOn){
                return false;
            }
        }
        return true;

    }
    /**
     * Shows the given text after a fixed prefix as a toast, posted to the UI thread so any thread
     * may call it.
     */
    public void setStateCallBack(final String str){
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), "设备开关"+str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * All three cases send op 1; the toggle applies to all devices of the mode, the other two only
     * to mSelectID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_appli_allonoff:
                // The new state is the opposite of the view's selected state. With keys "3_12" and
                // "3_13", switching on sends ids "3_12|3_13" and states "1|1".
                isAllOpen = !v.isSelected();
                v.setSelected(isAllOpen);
                ArrayList<String> list=new ArrayList<String>();
                ArrayList<String> liststate=new ArrayList<String>();
                parseToString(isAllOpen, list, liststate);
                String ids=stringJoin(list, "|");
                String state=stringJoin(liststate, "|");
                Log.e("ME", "全开全关="+ids+"           "+state);
                appliControl(1, ids, state);
                break;
            case R.id.ll_smart_control_all_appli_on:

                // "1" means on and "0" means off, one value per id.
                appliControl(1, mSelectID, "1");
                break;
            case R.id.ll_smart_control_all_appli_off:
                appliControl(1, mSelectID, "0");
                break;
            default:
                break;
        }
    }

    /**
     * Appends each key of idKeyVal in sorted order, with the same state per key, so both lists
     * stay the same length and positions pair up.
     */
    void parseToString(boolean isAllOn,ArrayList<String> list,ArrayList<String> state){
        if(list == null || state == null){
            return;
        }

        Object[] mids= idKeyVal.keySet().toArray();
        if(mids != null && mids.length > 0){
            for (int i=0;i<mids.length;i++) {
                list.add((String) mids[i]);
                state.add(isAllOn ? "1" : "0");
            }
        }
    }

    /**
     * 连接字符串，获取连接好的字符串
     * @param sep 分隔符
     * @return 连接好的字符串
     */
    public static String stringJoin(ArrayList<String> list,String sep){
        // Example: ["a","b","c"] with "|" gives "a|b|c"; a null or empty list gives "".
        StringBuilder sb=new StringBuilder();
        if(list!=null&&list.size()>0){
            sb.append(list.get(0));
            if(list.size()>1){
                for(int i=1;i<list.size();i++){
                    sb.append(sep).append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Grid adapter over the shared sorted map; position n shows the n-th key.
     */
    public class AppliMonitorAdapter extends BaseAdapter{
        private Context mContext;
        private SortedMap<String, device> nameId = new TreeMap<String, device>();

        public AppliMonitorAdapter(Context mContext, SortedMap<String, device> nameId){
            super();
            this.mContext = mContext;
            this.nameId = nameId;
        }

        /**
         * Views are reused through convertView, so every call resets text, highlight, visibility
         * and check state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.blue_appli_setting_list_item,
                        null);
            }
            TextView scenesText = (TextView) convertView.findViewById(R.id.monitor_list_item_tv);
            CheckBox sceneIcon = (CheckBox) convertView.findViewById(R.id.monitor_list_item_iv);
            // Highlights the item whose position equals the activity's selected index.
            scenesText.setSelected(mDeviceListSelectIndex == position);
            Object[] mids=nameId.keySet().toArray();
            String mid=(String) mids[position];
            device temp = nameId.get(mid);
            scenesText.setText(temp.dev_name);
            // The check box shows only for online devices, and its checked state shows power.
            sceneIcon.setVisibility((temp == null || !temp.isOnline) ? View.GONE : View.VISIBLE);
            sceneIcon.setSelected(temp != null && temp.isOnline);
            sceneIcon.setChecked(temp != null && temp.isPowerOn);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return nameId.size();
        }

    }

    /**
     * Sizes the grid to hold every device in one row: one column per device. Example: 3 devices at
     * 80 dp plus 1 dp spacing on a density-2 screen give (160+2)*3 = 486 px.
     */
    private void changeGridView(TreeMap<String, device> nameid) {
        // 1.计算GridView的宽度
        int itemWidth = Utils.dip2px(this, 80);//一个MenuItem的宽度
        int gridPadding = Utils.dip2px(this, 1); //条目间隔
        int gvWidth = (itemWidth+ gridPadding) * nameid.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLv.setLayoutParams(params);

        // 2.设置每个条目的宽度
        mLv.setColumnWidth(itemWidth);
        // 设置GridView 的水平间隔宽度
        mLv.setHorizontalSpacing(gridPadding);
        // 设置GridView 的拉伸模式
        mLv.setStretchMode(GridView.NO_STRETCH);
        // GridView的列数
        mLv.setNumColumns(nameid.size());
    }
    /**
     * 通过IM向绑定的设备发送命令
     *
     * @param op 操作类型
     * @param didstring 设备id，多个以|分割
     * @param parastring 0：关 1：开，多个以|分割
     */
    public void appliControl(final int op,final String didstring,final String parastring){
        // Constructing the task schedules the 2 s dialog close; execute starts the IM wait thread,
        // and this override runs on the UI thread afterwards.
        new OperateAsyncTask(){
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Runs after super closes the dialog for a result of 0 or less; with no IM
                // connection it shows a toast and sends nothing.
                if(!sendIMData()){
                    Log.i(TAG, "sendIMData false, return");
                    return;
                }
                // Sends nothing unless the bound device status is 1.
                if (ViperApplication.BindAreaDev.deviceStatus != 1) {
                    Log.e(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    return;
                }

                if (!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    String ids = didstring;
                    // Drops each id's type prefix, up to and including its first "_", so
                    // "3_12|3_13" is sent as "12|13". An id without "_" is sent unchanged.
                    if(ids.contains("_")){
                        ids = ids.replaceAll("(^|\\|)[^|_]*_", "$1");
                    }
                    Log.i(TAG, String.format("defaultDeviceIMId:%s , actions:%s , devIds: %s , paramList: %s", ViperApplication.BindAreaDev.defaultDeviceIMId, op, ids, parastring));
                    SmartHomeImHelper.sendData(mWork, CMD_CONTROL_DDH[mMode], ViperApplication.BindAreaDev.defaultDeviceIMId, op+"", ids, parastring);
                }else{
                    dismissMyDialog();
                }
            }
        }.execute();
    }
    Handler mWork = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // mWork is handed to SmartHomeImHelper.sendData, and SMART_CONTROL_FAIL closes the progress
                // dialog.
                case SmartHomeImHelper.SMART_CONTROL_FAIL:
                    dismissMyDialog();
                    break;
            }
        };
    };
    /**
     * What 0 dismisses the dialog. onPreExecute posts it with a 2 s delay, and doInBackground
     * removes it once the thread starts.
     */
    Handler opreateAsyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "opreateAsyncHandler handleMessage, msg:" + msg.what);
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    dismissMyDialog();
                    break;
            }
        }
    };

    /**
     * Thread that follows the AsyncTask call order: onPreExecute on the creating thread,
     * doInBackground on this thread, onPostExecute on the UI thread.
     */
    public class OperateAsyncTask extends Thread {

        /**
         * Runs in the constructor, so the delayed message is posted before start().
         */
        public OperateAsyncTask(){
            onPreExecute();
        }
        public void execute() {
            start();
        }

        @Override
        public void run() {

            // The result is passed to the UI thread, so onPostExecute may touch views.
            final Integer integer = doInBackground();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(integer);
                }
            });
            super.run();
        }

        protected void onPreExecute() {
            opreateAsyncHandler.sendEmptyMessageDelayed(0,2000);
        }

        protected Integer doInBackground(Integer... params) {
            // Cancels the pending dialog close scheduled in onPreExecute.
            opreateAsyncHandler.removeMessages(0);
            if(!ViperApplication.getInstance().networkConnected){
                return -1;
            }

            // Up to 10 polls 200 ms apart after a login attempt, about 2 s in all, before giving
            // up and returning the status.
            int  tryNum = 10;
            if(IMUtil.netStatus == 0){
                IMUtil.login();
            }

            // 等待IM连接，最多重试10次
            while (IMUtil.netStatus == 0 && tryNum-- > 0){
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Returns 0 if IM is still not connected, or -1 early when the app has no network;
            // onPostExecute treats either as failure.
            return IMUtil.netStatus;
        }

        /**
         * Closes the dialog when the result is 0 or less; overrides call super first.
         */
        protected void onPostExecute(Integer result) {
            if(result.intValue() <= 0){
                dismissMyDialog();
            }
        }

    }
    /**
     * Checks the IM status set by IMUtil; a status of 0 shows a toast and returns false.
     */
    private boolean sendIMData(){
        if(IMUtil.netStatus != 0){
            return true;
        }
        SDToast.showToast("网络未连接");
        return false;
    }

    /**
     * Switches the mode in place instead of opening a new screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拆分Intent
            String action = intent.getAction();
            Bundle bundleThis = intent.getExtras();
            // The old mode's selection is saved first, so initData can restore each mode's own
            // position.
            if (action.equals(ACTION_CHANGE_FRAGMENT_INDEX)) {
                PreferenceUtils.setPrefInt(getApplicationContext(), spKey[mMode], mDeviceListSelectIndex);//前后页切换记住每一页的选择状态
                // Any move type other than MOVE_TYPE_NEXT, including a missing one (getInt returns
                // 0), moves to the previous mode.
                int moveType = bundleThis.getInt(MOVE_TYPE_KEY);
                if(moveType == MOVE_TYPE_NEXT){
                    mMode= getNextMode(mMode + 1);
                    initData();
                    initView();
                }else {
                    mMode = getPrevMode(mMode-1);
                    initData();
                    initView();
                }
                // commit() schedules the fragment replacement instead of running it, so the
                // request and fragment setup are posted to the UI thread 100 ms later, after the
                // new fragment has had a chance to attach.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDataOnSelectChanged();
                                setSelectOnOff();
                            }
                        });

                    }
                }).start();
            }
        }
    };
    /**
     * The one progress dialog that every path in this class closes.
     */
    private SDDialogProgress mProgress;

    /**
     * Closes any dialog already showing before showing a new one, so only one is open.
     */
    private void showMyDialog(final String msg) {

        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg(msg);
        mProgress.show();
    }

    /**
     * Safe to call repeatedly; does nothing when no dialog is showing.
     */
    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

}
