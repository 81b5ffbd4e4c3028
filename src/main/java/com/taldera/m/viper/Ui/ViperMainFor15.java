/*
 * Shows door-access records as a grid of buttons: a tap opens that door's lock, and a long press
 * pins the item to the top. AccessListAdapter takes the list from fnAccess, drops duplicate
 * DoorIDs, sorts by descending position and sizes cells from the grid's measured size. A tap
 * starts a looping animation and runs OpenLock on a worker thread, which posts a mapped result
 * code through sendHandler to AccesssHandler on the main thread; clearing the unlock flag there
 * ends the loop. AccessReceiver handles broadcasts by reloading the list, refreshing tips, showing
 * or closing the WiFi config dialog, or finishing the screen.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.utils.SDPackageUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Fn.Access.AccessRecord;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Access.WifiHistoryRecord;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.VibratorManager;
import com.taldera.m.viper.Ui.Access.WifiConfigDialog;
import com.taldera.m.viper.Util.UnlockAnimation;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.app.ViperApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViperMainFor15 extends Activity {
	/**
	 * Measured grid size in pixels, read on the first window focus before the first adapter is
	 * built; cell sizes computed while these are still zero come out zero.
	 */
	private int gvHeight = 0;
	private int gvWidth = 0;
	private TextView tv_unlock;
	private GridView gv;
	private ProgressDialog m_checkstateDialog;
	private ImageView btnWifi;
	/**
	 * The list the grid is built from; it is replaced by fnAccess.getAccessList() or by an empty
	 * list when there is no network, and filterList removes duplicates from this same list object.
	 */
	private ArrayList<AccessRecord> tmpSlaveList;
	private AccesssHandler accessHandler;
	private FnAccess fnAccess = ViperApplication.getInstance().getFnAccessA(this);
	private FnSet fnSet = ViperApplication.getInstance().getFnSet();
	private FnDevice fnDevice = ViperApplication.getInstance().getDevice();
	private Activity mContext = this;
	private AccessReceiver mAccessReceiver;
	private WifiConfigDialog wifiConfigDialog;
	/**
	 * From the "pop" intent extra; when true, the screen may finish itself when no records are
	 * found and the user has not touched it.
	 */
	private boolean ispop = false;
	/**
	 * Set by any touch or by the uitouched broadcast and never reset here, so one touch blocks
	 * every later auto-finish.
	 */
	private boolean isTouched = false;
	/**
	 * Limits the automatic WiFi switch in WifiConfigSearch to once per activity lifetime;
	 * onDestroy resets it.
	 */
	private boolean isWifiAutoSwitched = false;
	/**
	 * Side length of the square door icon, also used as the animation pivot; recomputed by
	 * setGVStyle.
	 */
	private int ImageViewItemHeight = 0;
	private int GridViewItemWidth = 0;
	private int GridViewItemHeight = 0;
	private TextView txtWifiName,txtTips;
	private RelativeLayout rl_internet_state;
	private ImageView iv_internet_info;
	private Toast toast = null;
	/**
	 * Blocks a second tap while a lock request runs and keeps AnimListener restarting the
	 * animation; AccesssHandler clears it for every code except FMATACCESS_OPENLOCK_DIALOGSHOW.
	 */
	private boolean unlock = false; // 是否正在解锁
	private String versionName;
	private boolean isDataChange = false; //标识是否有切换小区的动作
	// 开锁步骤（对话框显示）
	private final int FMATACCESS_OPENLOCK_DIALOGSHOW = -1;
	// 开锁成功
	private final int FMATACCESS_OPENLOCK_SUCCESS = 2;
	// 开锁失败
	private final int FMATACCESS_OPENLOCK_INVALID = 9;
	/**
	 * OpenLock maps raw results 0, -1 and -2 to these codes, and the handler shows them with the
	 * toast suffixes 001, 003 and 002 respectively.
	 */
	private final int FMATACCESS_OPENLOCK_FAIL_0 = 10;
	private final int FMATACCESS_OPENLOCK_FAIL_1 = 11;
	private final int FMATACCESS_OPENLOCK_FAIL_2 = 12;
	/**
	 * Handler code that rebuilds the adapter from tmpSlaveList and shows no toast.
	 */
	private final int RESET_ADAPTER = 12345;

	private AccessListAdapter mAccessAdapter;

	private ImageView btnback;

	/**
	 * Reuses a single Toast, so quick successive messages replace the visible text instead of
	 * queueing behind each other.
	 */
	private void showTextToast(String msg) {
		try {
			if (toast == null) {
				toast = Toast
						.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void PlayDing() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
		if (rt != null) // no default sound on this device
			rt.play();
	}

	/**
	 * Caches a cell's child views in the convertView tag, so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_btn;
		TextView tv_text;
	}

	/**
	 * Loads the list only while a network is available and uses an empty list otherwise. When
	 * isDataChange is set, a new adapter is built, which filters, sorts and resizes cells.
	 * Otherwise update() only re-sorts the list the adapter already holds, so it sees new records
	 * only if getAccessList returns that same list object.
	 */
	private void AccessDataChanged() {
		if (mAccessAdapter != null) {
			if(isNetworkConnected()){
				tmpSlaveList = fnAccess.getAccessList();
			}else{
				tmpSlaveList=new ArrayList<>();
			}
			if (isDataChange) {
				mAccessAdapter = new AccessListAdapter(tmpSlaveList);
				gv.setAdapter(mAccessAdapter);
				isDataChange = false;
			} else {
				mAccessAdapter.update();
			}

		}
	}

	/**
	 * Remembers the grid position bound in getView; the click handler opens the adapter item at
	 * that position.
	 */
	class LvButtonListener implements OnClickListener {
		/** 点击事件的位置 */
		private int clickPostion;

		/**
		 * @param clickPostion
		 */
		LvButtonListener(int clickPostion) {
			this.clickPostion = clickPostion;
		}

		/**
		 * Ignores taps before the adapter exists or while an unlock runs. The pivot is the centre
		 * of the square icon; e.g. a 285 px icon gives pivot (142.5, 142.5). unlock is set before
		 * the animation starts so that AnimListener keeps looping it.
		 */
		public void onClick(View v) {
			if (mAccessAdapter == null)
				return;
			if (unlock)
				return;
			float centerX = ImageViewItemHeight / 2.0f;
			float centerY = ImageViewItemHeight / 2.0f;
			UnlockAnimation animation = new UnlockAnimation(centerX, centerY,
					true);
			animation.setAnimationListener(new AnimListener(v));
			animation.setInterpolator(new LinearInterpolator());
			animation.setFillAfter(true);
			unlock = true;
			v.startAnimation(animation);
			OpenLock(clickPostion);
		}
	}

	class AnimListener implements AnimationListener {
		private View v;

		public AnimListener(View v) {
			this.v = v;
		}

		/**
		 * Restarting the same animation on each end makes a loop that lasts as long as unlock is
		 * true; once the handler clears the flag, the next end hides the unlock overlay.
		 */
		public void onAnimationEnd(Animation animation) {
			if (unlock) {
				v.startAnimation(animation);
			} else { // 取消开锁界面
				tv_unlock.setVisibility(View.GONE);
				animation.cancel();
				unlock = false;
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * The grid's adapter; it keeps its own reference to the list it was built with, and cell sizes
	 * live in the activity's fields.
	 */
	public class AccessListAdapter extends BaseAdapter {
		// 用于将数据加载到内存中，就是相当于填充适配器
		private List<AccessRecord> unlockList;


		/**
		 * 
		 * @param acclist
		 */
		public AccessListAdapter(ArrayList<AccessRecord> acclist) {
			// setGVStyle reads gvWidth and gvHeight, so the grid must already be measured, which
			// onWindowFocusChanged ensures for the first adapter.
			unlockList = filterList(acclist);
			sort();
			setGVStyle();
		}

		/**
		 * Highest position in the list, or 0 when the list is empty or every position is zero or
		 * negative.
		 */
		public int getMaxPosition() {
			int maxPosition = 0;
			for (int i = 0; i < unlockList.size(); i++) {
				if (maxPosition < unlockList.get(i).position) {
					maxPosition = unlockList.get(i).position;
				}
			}
			return maxPosition;
		}

		/**
		 * Descending by position; Collections.sort is stable, so records with equal positions keep
		 * their relative order.
		 */
		private void sort() {
			Collections.sort(unlockList, new Comparator<AccessRecord>() {
				@Override
				public int compare(AccessRecord rec1, AccessRecord rec2) {

					if (rec1.position > rec2.position) {
						return -1;
					} else if (rec1.position < rec2.position) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		}

		public void update() {
			sort();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return unlockList.size();
		}

		@Override
		public AccessRecord getItem(int position) {
			return unlockList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * setGVStyle and the size settings run only for newly inflated cells, while recycled cells
		 * keep the sizes they were created with. The whole body is wrapped so that a binding error
		 * is logged and does not crash the grid.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// 如果缓存convertView为空，则需要创建View
				if (convertView == null) {
					// 设置GridView的样式
					setGVStyle();
					// 得到viewHolder 对象
					holder = new ViewHolder();
					// 装载一个布局文件
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item, gv, false);
					// 根据计算好的数据设置按钮的高和宽
					convertView.setLayoutParams(new AbsListView.LayoutParams(GridViewItemWidth, GridViewItemHeight));

					// The icon is made a square of ImageViewItemHeight inside the cell sized from
					// GridViewItemWidth and GridViewItemHeight.
					holder.iv_btn = (ImageView) convertView.findViewById(R.id.iv_btn);
					// 设置图片显示的大小
					holder.iv_btn.setLayoutParams(new LinearLayout.LayoutParams(ImageViewItemHeight, ImageViewItemHeight));

					holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);

					// 将设置好的样式绑定到convertView对象中
					convertView.setTag(holder);
				}

				// 如果convertView 不为空的话，则viewholder直接使用内存中的对象
				else
					holder = (ViewHolder) convertView.getTag();
				AccessRecord rec = getItem(position);
				// 可能有报空现象,所以增加此判断,问题待解决
				if (rec.DoorName == null)
					holder.tv_text.setText("");
				else
					holder.tv_text.setText(rec.DoorName);

				// A fresh listener is attached on each bind because a recycled view may now show a
				// different position.
				LvButtonListener listener = new LvButtonListener(position);
				// 设置imageview 显示的图片
				holder.iv_btn.setImageResource(rec.imageID);
				holder.iv_btn.setOnClickListener(listener);
				holder.iv_btn
						.setOnLongClickListener(new OnLongClickListener() {
							// 长按点击事件
							@Override
							public boolean onLongClick(View v) {
								// Pins the pressed item to the top by giving it one more than the
								// current maximum position. Example: with positions 7,5,3,
								// pressing the 3 sets it to 8. The new value is stored through
								// fnAccess and fnDevice before re-sorting. Returning true consumes
								// the long press, so no click follows on release.
								String communityID = unlockList.get(position).communityID;
								String doorID = unlockList.get(position).DoorID;
								//将该项的位置设置为最大值，使其置顶
								int position1 = getMaxPosition() + 1;
								unlockList.get(position).position = position1;
								fnAccess.accessListModifyPosition(unlockList.get(position).DoorName,position1);
								fnDevice.updateCommunityRights(doorID, communityID, position1);
								mAccessAdapter.update();
								return true;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Cell layout by item count: 1 gives 1 column at full size; 2 gives 1 column at half
		 * height; 3 or 4 give 2 columns at half width and half height; 5 or more give 2 columns at
		 * half width and a third of the height. An empty list matches none of these and keeps the
		 * previous sizes. Example: a 1080x1500 grid with 6 items gives 540x500 cells and an icon
		 * of (int)(500*0.57) = 285.
		 */
		private void setGVStyle() {
			// 根据按钮端列表的大小设置列数
			if (unlockList.size() == 1) {
				gv.setNumColumns(1); // 设置GridView的列数
				// 计算每个按钮的宽度
				GridViewItemWidth = gvWidth / 1;
				// 计算每个按钮的高度
				GridViewItemHeight = gvHeight / 1;
			} else if (unlockList.size() == 2) {
				gv.setNumColumns(1);
				GridViewItemWidth = gvWidth / 1;
				GridViewItemHeight = gvHeight / 2;
			} else if (unlockList.size() == 3 || unlockList.size() == 4) {
				gv.setNumColumns(2);
				GridViewItemWidth = gvWidth / 2;
				GridViewItemHeight = gvHeight / 2;
			} else if (unlockList.size() >= 3) {
				gv.setNumColumns(2);
				GridViewItemWidth = gvWidth / 2;
				GridViewItemHeight = gvHeight / 3;
			}

			ImageViewItemHeight = (int) (Math.min(GridViewItemHeight,GridViewItemWidth) * 0.57);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for eight actions; onDestroy unregisters the receiver. The adapter is not
		// built here because the grid has no size yet.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessrecord_list);
		versionName = String.valueOf(SDPackageUtil.getCurrentPackageInfo().versionName);
		mAccessReceiver = new AccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("viper.action.fmataccess.uitouched");
		intentFilter.addAction(FnAccess.FNACCESS_UPDATE_ACCESSRECORD);
		intentFilter.addAction(FnAccess.FNACCESS_WIFI_CHANGE);
		intentFilter.addAction(FnAccess.FNACCES_TITLE_CHANGE);
		intentFilter.addAction(FnAccess.FNACCES_WIFI_HISTORY);
		intentFilter.addAction(FnAccess.FNACCES_DIALOG_CLOSE);
		intentFilter.addAction(FnAccess.FNDEVICE_COMMUNITY_CHANGE);
		intentFilter.addAction(FnAccess.FNDEVICE_RIGHTS_CHANGE);
		registerReceiver(mAccessReceiver, intentFilter);
		Intent it = this.getIntent();
		ispop = it.getBooleanExtra("pop", false);
		// In mode 15, if WiFi is off it records that the user had it off and turns it on;
		// onDestroy turns it back off on that basis.
		if (!fnSet.isWIFIEnabled()) {
			if (FnSet.OpenlockMode == 15) {
				fnSet.setUserEnableWifi(false);
				fnSet.EnabledWIFI(true);
				Toast.makeText(this, R.string.WifiOpenTitle,Toast.LENGTH_SHORT).show();
			}
		} else {
			fnSet.setUserEnableWifi(true);
		}
		tv_unlock = (TextView) findViewById(R.id.tv_sleep);
		gv = (GridView) findViewById(R.id.gv);
		btnWifi = (ImageView) findViewById(R.id.btnWifi);
		if (FnSet.OpenlockMode == 15) {
			btnWifi.setVisibility(View.VISIBLE);
		} else {
			btnWifi.setVisibility(View.GONE);
		}
		btnback = (ImageView) findViewById(R.id.iv_menu);
		rl_internet_state = (RelativeLayout) findViewById(R.id.rl_internet_state);
		iv_internet_info = (ImageView) findViewById(R.id.iv_internet_info);
		
		txtWifiName=(TextView)findViewById(R.id.txtWifiName);
		txtTips=(TextView)findViewById(R.id.txtTips);
		
		btnWifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WifiChange();
				
			}
		});
		btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// The initial list is loaded here but shown only once onWindowFocusChanged builds the
		// adapter.
		tmpSlaveList = fnAccess.getAccessList();
		accessHandler = new AccesssHandler();
		fnAccess.insertActionRecord("主界面", " android" + versionName);
		fnAccess.UpdateAllAccessIcon();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch anywhere on the screen marks it touched, which stops the receivers from
		// auto-finishing.
		isTouched = true;
		return super.dispatchTouchEvent(ev);
	}

	private class AccesssHandler extends Handler {
		public void handleMessage(Message msg) {
			String sInfo = "";
			// The code travels in arg1, not what. FMATACCESS_OPENLOCK_DIALOGSHOW returns early, so
			// unlock stays set. Every other code clears unlock, dismisses the dialog and shows a
			// toast if text was set. A raw 0 sent by OpenLock's empty-list path hits default: it
			// only clears unlock.
			int opID = msg.arg1;
			Log.i("what", opID + "");
			switch (opID) {
			case FMATACCESS_OPENLOCK_DIALOGSHOW: // 配置中
				return;
			case FMATACCESS_OPENLOCK_SUCCESS: // 开锁成功
				sInfo = getResources().getString(R.string.toast_openlockSuccess);
				VibratorManager.vibratorSuccess();
				fnAccess.insertActionRecord("开锁", "成功 android"+ versionName);
				// msg.obj carries the door name that OpenLock passed with the success code.
				String unlockName = (String) msg.obj;
				fnAccess.accessListModify(unlockName);
				PlayDing();
				fnAccess.SendDataChangeBroadcast();
				break;
			case FMATACCESS_OPENLOCK_INVALID:
				sInfo = getString(R.string.title_openlock_invalid,fnSet.getLocalCommunityShortName());
				break;
			case FMATACCESS_OPENLOCK_FAIL_0:
				sInfo = getResources().getString(R.string.toast_openlockFail) + " 001";
				fnAccess.insertActionRecord("开锁", "开锁失败 001 android"+versionName);
				break;
			case FMATACCESS_OPENLOCK_FAIL_1:
				sInfo = getResources().getString(R.string.toast_openlockFail) + " 003";
				fnAccess.insertActionRecord("开锁", "开锁失败 003 android"+versionName);
				break;
			case FMATACCESS_OPENLOCK_FAIL_2:
				sInfo = getResources().getString(R.string.toast_openlockFail) + " 002";
				fnAccess.insertActionRecord("开锁", "开锁失败 002 android"+versionName);
				break;
			case RESET_ADAPTER:
				mAccessAdapter = new AccessListAdapter(tmpSlaveList);
				gv.setAdapter(mAccessAdapter);
				break;
			default:
				break;
			}
			unlock = false;
			if (m_checkstateDialog != null) {
				m_checkstateDialog.dismiss();
			}
			if (!sInfo.equals("")) {
				showTextToast(sInfo);
			}
		}
	}

	private void OpenLock(final int nindex) {

		// 设置页面
		tv_unlock.setVisibility(View.VISIBLE);
		// Runs the blocking lock call off the main thread; results return only through
		// sendHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no records or no adapter, code 0 is sent, which the handler's default case
				// handles by just clearing unlock.
				if (tmpSlaveList.size() == 0 || mAccessAdapter == null) {
					sendHandler(0, null);
					return;
				}
				// nindex is a grid position, so it indexes the adapter's sorted list, not
				// tmpSlaveList.
				AccessRecord rec = mAccessAdapter.getItem(nindex);
				int oemID = rec.OemID;
				String communityID = rec.communityID;
				String doorID = rec.DoorID;
				String doorName= rec.DoorName;
				String Ip = rec.Ip;
				int nRetOpenLock = 0;
				sendHandler(FMATACCESS_OPENLOCK_DIALOGSHOW, null);
					// Mode 15 calls gbOpenLock with the record's OEM, community, door and IP, plus
					// 10000 as the last argument; other modes call gInternetOpenLock with only the
					// door ID.
					if (FnSet.OpenlockMode == 15) {
						nRetOpenLock = CdiNetGlobalCore.gbOpenLock.OpenLock(oemID, communityID,
								doorID, Ip, 10000);
					} else {
						if (FnSet.OpenlockMode != 15) {
							nRetOpenLock = CdiNetGlobalCore.gInternetOpenLock.OpenLock(doorID);
						}
					}
						// Maps raw results to handler codes: 1 to 2, 0 to 10, -1 to 11, -2 to 12.
						// Any other value is sent unchanged, so it reaches the handler case with
						// that number or the default case.
						if (nRetOpenLock == 1) {
							nRetOpenLock = FMATACCESS_OPENLOCK_SUCCESS;
						} else if (nRetOpenLock == 0) {
							nRetOpenLock = FMATACCESS_OPENLOCK_FAIL_0;
						} else if (nRetOpenLock == -1) {
							nRetOpenLock = FMATACCESS_OPENLOCK_FAIL_1;
						} else if (nRetOpenLock == -2) {
							nRetOpenLock = FMATACCESS_OPENLOCK_FAIL_2;
						}
						if (nRetOpenLock != FMATACCESS_OPENLOCK_SUCCESS) {
							if (FnSet.OpenlockMode == 15)
								;
						}
				try {
					// Delays delivery of the result by 300 ms, so the animation keeps looping at
					// least that long after the lock call returns.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendHandler(nRetOpenLock, doorName);
			}
		}).start();

	}

	private void sendHandler(int what, String string) {
		// After onDestroy nulls accessHandler, results from a lock thread that is still running
		// are dropped here.
		if (accessHandler != null) {
			Message msg = new Message();
			if (string != null) {
				msg.obj = string;
			}
			msg.arg1 = what;
			accessHandler.sendMessage(msg);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The grid only has a real size once the window gains focus, so the first adapter is
		// created here exactly once. In mode 15 with no network, the grid starts empty.
		if (hasFocus) {
			if (FnSet.OpenlockMode != 15) {
				txtTips.setText("点击门禁开锁,长按置顶");
				iv_internet_info.setVisibility(View.GONE);
			} else {
				if (!isNetworkConnected()) {
					txtTips.setText("网络异常");
					tmpSlaveList = new ArrayList<>();
				}
			}
			if (mAccessAdapter == null) {
				gvHeight = gv.getHeight();
				gvWidth = gv.getWidth();
				mAccessAdapter = new AccessListAdapter(tmpSlaveList);
				gv.setAdapter(mAccessAdapter);

			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		// Tells fnAccess the UI is visible; in mode 15 it also starts the access scan and runs a
		// WiFi config search that may auto-connect.
		fnAccess.setAccessUiShow(true);
		updateTips();
		if (FnSet.OpenlockMode == 15) {
			fnAccess.startAccessScan(this);
			WifiConfigSearch(true);
		}

		super.onStart();

	}

	/**
	 * True between onPause and onResume; while it is set, updateTips leaves the views alone.
	 */
	private boolean tryToFinish = false;

	@Override
	protected void onResume() {
		super.onResume();
		tryToFinish = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		tryToFinish = true;
	}

	@Override
	protected void onStop() {
		fnAccess.setAccessUiShow(false);
		super.onStop();
	}

	// UI 销毁
	@Override
	protected void onDestroy() {
		// Clearing unlock ends any animation loop. The receiver field is nulled after
		// unregistering so that the unregister is not repeated, and the dialog is dismissed.
		unlock = false;
		if (mAccessReceiver != null) {
			unregisterReceiver(mAccessReceiver);
			mAccessReceiver = null;
		}
		if (accessHandler != null) {
			accessHandler = null;
		}
		isWifiAutoSwitched = false;
		closeWifiConfigDialog();
		// 离开fmataccessless界面是否需要关闭Wifi开关
		// 1基站模式 不需要关闭Wifi开关
		// 2wifi模式，且原来Wifi打开，则不用关闭，如果原来为关闭，则关闭。
		if (FnSet.OpenlockMode == 15) {
			if (!fnSet.isUserEnableWifi()) {
				if (fnSet.isWIFIEnabled()) {
					fnSet.EnabledWIFI(false);
				}
			}
		} else {
			// 互联网模式断开互联网配置列表
			fnAccess.accessClear();
		}

		super.onDestroy();
	}

	// 广播接收器
	private class AccessReceiver extends BroadcastReceiver {
		/**
		 * Each action is handled separately; the list-update and rights-change actions are ignored
		 * until the grid and adapter exist.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("viper.action.fmataccess.uitouched")) {
				isTouched = true;
			} else if (action.equals(FnAccess.FNACCESS_UPDATE_ACCESSRECORD)) {
				if (gv == null || mAccessAdapter == null) {
					return;
				}
				// Only mode 15 reloads the list; other modes keep the current tmpSlaveList.
				if (FnSet.OpenlockMode == 15) {
					tmpSlaveList = fnAccess.getAccessList();
				}

				// An empty list finishes a popped, untouched screen unless the WiFi dialog is
				// open; a non-empty list closes the dialog.
				if (tmpSlaveList.size() == 0) {
					if (ispop && !ViperMainFor15.this.isTouched
							&& !isWifiConfigDialogShowing()) {
						finish();
					}
				} else {
					ViperMainFor15.this.closeWifiConfigDialog();
				}
				AccessDataChanged();
				updateTips();
			} else if (action.equals(FnAccess.FNACCESS_WIFI_CHANGE)) {
				if (FnSet.OpenlockMode == 15) {
					updateTips();
				}
			} else if (action.equals(FnAccess.FNACCES_WIFI_HISTORY)) {
				if (FnSet.OpenlockMode == 15) {
					tmpSlaveList = fnAccess.getAccessList();
				}
				// Auto-finish here also requires that no saved WiFi configs exist; then the dialog
				// is refreshed if it is open, or a new search runs.
				if (tmpSlaveList.size() == 0 && !isFindWifiConfigList()) {
					if (ispop && !ViperMainFor15.this.isTouched) {
						finish();
					}
				}
				if (isWifiConfigDialogShowing()) {
					updataWifiConfigDialog();
				} else {
					WifiConfigSearch(true);
				}
				updateTips();
			} else if (action.equals(FnAccess.FNACCES_DIALOG_CLOSE)) {
				closeWifiConfigDialog();
			 } else if(action.equals(FnAccess.FNDEVICE_COMMUNITY_CHANGE)){
					changeCommunityRights();
					// Makes the next AccessDataChanged build a new adapter instead of re-sorting
					// the old one.
					isDataChange = true;
				}else if(action.equals(FnAccess.FNDEVICE_RIGHTS_CHANGE)){
					//刷新权限
					if (gv == null || mAccessAdapter == null) {
						return;
					}
					tmpSlaveList = fnAccess.getAccessList();
					// The adapter is rebuilt only for a non-empty result; an empty result still
					// replaces tmpSlaveList, but the grid keeps showing its old adapter.
					if(tmpSlaveList!=null&&tmpSlaveList.size()>0){
						mAccessAdapter = new AccessListAdapter(tmpSlaveList);
						gv.setAdapter(mAccessAdapter);
					}
				}
		}
	}

	private void changeCommunityRights() {
	}

	/**
	 * Removes, in place, every later record whose DoorID repeats an earlier one, so the first
	 * occurrence wins. After a removal, j and allSize step back so the shifted element is checked.
	 * Example: doors A,B,A,C,B become A,B,C.
	 */
	private List<AccessRecord> filterList(List<AccessRecord> allList) {
		int allSize = allList.size();
		for (int i = 0; i < allSize - 1; i++) {
			String doorID = allList.get(i).DoorID;
			for (int j = i + 1; j < allSize; j++) {
				if (doorID.equals(allList.get(j).DoorID)) {
					allList.remove(j);
					j--;
					allSize--;
				}
			}
		}
		return allList;
	}
	/**
	 * Always leaves the field null, so the next showWifiConfigDialog builds a new dialog.
	 */
	private void closeWifiConfigDialog() {
		if (wifiConfigDialog != null && wifiConfigDialog.isShow()) {
			wifiConfigDialog.dismissDialog();
			wifiConfigDialog = null;
		} else {
			wifiConfigDialog = null;
		}
	}

	/**
	 * Also refreshes tmpSlaveList, and acts only when saved WiFi configs exist. With autoConnect,
	 * it does something only when the current SSID is not in the history and there are no records.
	 * It then either connects once to the first saved SSID, if auto-connect is enabled and the
	 * screen was not popped, or shows the dialog. Without autoConnect it shows the dialog
	 * directly.
	 */
	private void WifiConfigSearch(boolean autoConnect) {
		String currentSSID = fnSet.getWifiSSID();
		ArrayList<WifiHistoryRecord> configWifiList = fnAccess
				.getWifiConfigList();
		tmpSlaveList = fnAccess.getAccessList();
		if (isFindWifiConfigList()) {
			if (autoConnect) {
				// 查找配置中是否存在当前连接中的WiFi
				if (fnAccess.findExistWifiHistory(currentSSID) == -1) {
					if (tmpSlaveList.size() == 0) {
						// WiFi设置是否能自动切换
						if (fnSet.getAutoConnectWifi() && !ispop) {
							if (!isWifiAutoSwitched) {
								isWifiAutoSwitched = true;
								fnSet.connectToWifi(configWifiList.get(0).ssid);
								// A duration of 1 equals Toast.LENGTH_LONG.
								Toast.makeText(
										this,
										ViperApplication.viperRes.getString(
												R.string.WifiSwitchTo,
												configWifiList.get(0).ssid),1)
										.show();
							}

						} else {
							showWifiConfigDialog();
						}
					}
				}

			} else {
				showWifiConfigDialog();
			}
		}
	}

	private void showWifiConfigDialog() {
		// A dialog is created only when none exists, so there is at most one at a time.
		if (wifiConfigDialog == null) {
			wifiConfigDialog = new WifiConfigDialog(mContext,R.string.dialog_wificonfig_title);
			wifiConfigDialog.showDialog();
		}
	}

	private boolean isWifiConfigDialogShowing() {
		if (wifiConfigDialog != null) {
			return wifiConfigDialog.isShow();
		}
		return false;
	}

	private void updataWifiConfigDialog() {
		if (wifiConfigDialog != null) {
			wifiConfigDialog.updateWifiList();
		}
	}

	private boolean isFindWifiConfigList() {
		ArrayList<WifiHistoryRecord> configWifiList = fnAccess
				.getWifiConfigList();
		// A null or empty list counts as having no saved configs.
		if (configWifiList != null) {
			if (configWifiList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 刷新主界面的提示信息
	 */
	private void updateTips() {
		// Does nothing while paused. Non-15 modes hide the WiFi views and stop. In mode 15, an
		// empty list shows a red tip: access_tips2 with the info icon when WiFi is not connected,
		// otherwise access_tips1. A non-empty list shows access_tips3 in green.
		if (tryToFinish) {
			return;
		}
		if(FnSet.OpenlockMode == 15&&!tryToFinish)
		{
			btnWifi.setVisibility(View.VISIBLE);
		}else if (FnSet.OpenlockMode != 15) {
			btnWifi.setVisibility(View.GONE);
			txtWifiName.setVisibility(View.GONE);
			rl_internet_state.setBackgroundColor(getResources().getColor(
					R.color.qian_orange));
			return;
		}
		String title = "";
		if(tmpSlaveList.size()==0)
		{
			txtTips.setTextColor(getResources().getColor(R.color.red));
			if (!fnSet.isWIFIConnected()) {
				txtTips.setTextColor(getResources().getColor(R.color.redA));
				iv_internet_info.setVisibility(View.VISIBLE);
				title = getResources().getString(R.string.access_tips2);
			} else {
				title = getResources().getString(R.string.access_tips1);
			}
		}else{
			iv_internet_info.setVisibility(View.GONE);
			txtWifiName.setVisibility(View.GONE);
			rl_internet_state.setBackgroundColor(getResources().getColor(
					R.color.gray8));
			txtTips.setTextColor(getResources().getColor(R.color.green));
			title = getResources().getString(
					R.string.access_tips3);
		}
		txtTips.setText(title);
	}

	/**
	 * 打开系统WIFI设置界面
	 */
	private void WifiChange() {
		startActivity (new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}
	
	public boolean isNetworkConnected(){
		// Returns false when there is no active network; otherwise returns isAvailable(), which is
		// not the same check as isConnected().
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		}
		return false;
	}
	@Override
	public void finish() {
		// Every finish, including the default back press and the receivers' auto-finish, starts
		// BlueMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
		// existing instance of it.
		Log.d("BlueMain", "start from ViperMainFor15");
		Intent intent = new Intent();
		intent.setClass(this, BlueMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.finish();
	}
}
