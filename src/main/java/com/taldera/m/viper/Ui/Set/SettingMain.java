/*
 * Builds the app's settings screen from a preference XML resource and wires its entries to dialogs
 * for the property server address, registration, switching or clearing the local community,
 * fetching rights and listing doors. The rights fetch and the rights deletion run on background
 * threads, which report back by posting a message code to the handler. The handler closes the
 * shared progress dialog and shows a toast for that code. One progress dialog instance is reused:
 * it is shown before each thread starts and closed by the handler or by onDestroy. Tapping the
 * version entry repeatedly opens a password prompt that leads to SettingInterphone.
 */
package com.taldera.m.viper.Ui.Set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Cdi.Net.CdiNetGetCommunity;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Fn.Device.CommunityRecord;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Fn.Version.FnVersion;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SingleLineVerifyDialog;
import com.taldera.m.viper.Ui.WillRegDialog;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.unlock.mode.RightsRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class SettingMain extends PreferenceActivity {
	private Preference willReg;
	private Preference tool_community;
	private Preference getRights;
	private Preference deleteRights;
	/**
	 * Holds the activity itself so anonymous listeners can hand a Context to dialogs and toasts
	 * without writing SettingMain.this.
	 */
	private Activity mContext = this;
	private FnSet fnSet;

	// 进度框
	private ProgressDialog m_pDialog;

	/**
	 * Fetched once from the application singleton when the activity is constructed; the delete
	 * path and the door list read and change this same device object.
	 */
	private FnDevice mDevice = ViperApplication.getInstance().getDevice();

	/**
	 * Codes the worker threads put in Message.what; they are distinct so the handler's switch
	 * picks exactly one toast.
	 */
	private static final int right_get_fail = 0x02;
	private static final int right_get_success = 0x03;
	private static final int clear_mobileRight_success = 0x01;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing here keeps a spinner left by an unfinished worker thread from outliving the
		// activity window.
		closeProgressDialog();
	}

	// 关闭等待框
	private void closeProgressDialog() {
		// The null check makes repeated calls harmless, for example from the handler and then
		// onDestroy; clearing the field makes the next showProgressDialog build a fresh dialog.
		if (m_pDialog != null) {
			m_pDialog.dismiss();
			m_pDialog = null;
		}
	}

	// 显示等待框
	private void showProgressDialog(int resId) {
		// An existing dialog is reused with only its message replaced, so overlapping tasks share
		// one spinner; it is not cancelable, so only the handler or onDestroy can close it.
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(mContext);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);
		}

		m_pDialog.setMessage(mContext.getResources().getString(resId));
		m_pDialog.show();
	}

	/**
	 * postion is the row chosen in the clear-rights picker, switchpostion the pending row in the
	 * area picker, selectpostion the row of the current community, clickCount the taps on the
	 * version entry.
	 */
	private int postion = 0;
	private int clickCount = 0;
	private int switchpostion = 0;
	private int selectpostion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, which would otherwise find nothing to return.
		addPreferencesFromResource(R.xml.settings_main_preference);

		fnSet = ViperApplication.getInstance().getFnSet();

		// 应用名称,版本号
		Preference appNamePref = findPreference("settings_appName");
		Preference appVerPref = findPreference("settings_appVer");

		appNamePref.setSummary(FnVersion.getVersionName());
		appVerPref.setSummary(FnVersion.getFullVersionName());

		appVerPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Worked count: the first ten taps raise the counter from 0 to 10, and the
						// eleventh resets it to 0 and opens the password prompt, so each opening
						// takes eleven taps.
						if (clickCount < 10) {
							clickCount++;
						} else {
							clickCount = 0;
							ShowMngSettings();
						}
						return false;
					}
				});

		// 物业服务器设置
		final String propertyServAddr = fnSet.getPropertyServAddr();
		final Preference propertyServSet = findPreference("settings_propertyServ");
		propertyServSet.setSummary(propertyServAddr);
		propertyServSet
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// 显示对话框
						final SingleLineVerifyDialog dh = new SingleLineVerifyDialog(
								mContext, R.string.set_propertyServSetDialogTitle);
						dh.setInputText(fnSet.getPropertyServAddr());
						dh.setPosBtnOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 获取IP和URL
								String addr = dh.getInputText();
								// Strips the scheme prefix so only the host part is validated and
								// stored.
								addr = addr.replace("http://", "");
								if (checkUrlinvalid(addr)
										&& checkIpInvalid(addr)) {
									dh.setErrMsgAndShow(getResources()
											.getString(
													R.string.dialog_inputErrorMsg));
									return;
								}
								// Stores first, then updates the summary so the screen shows the
								// saved value without reloading.
								fnSet.setPropertyServAddr(addr);
								propertyServSet.setSummary(addr);

								// IP或URL合法
								dh.dismissDialog();
							}
						});

						dh.showDialog();

						return false;
					}
				});

		willReg = (Preference) findPreference("settings_willreg");
		willReg.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Of the four buttons, Cancel only dismisses, positive and neutral hand work to
				// the dialog itself, and the get-rights button reuses getUserRights.
				final WillRegDialog willregDlg = new WillRegDialog(mContext,
						R.string.tools_willregTitle);
				willregDlg.setNegBtnOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						willregDlg.dismissDialog();
					}
				});

				willregDlg.setPosBtnOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						willregDlg.WillReg();

					}
				});

				willregDlg.setNeutralBtnOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						willregDlg.checkState();

					}
				});

				willregDlg.setGetRightnOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getUserRights();
					}
				});

				willregDlg.showDialog();
				return false;
			}
		});

		// 定义选择区域属性
		tool_community = (Preference) findPreference("settings_localCommunity");
		tool_community
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						onShowAreaDialog();
						return false;
					}
				});
		// Fills the summary once at creation; it is refreshed again after an area switch or a
		// rights deletion.
		DisplayCommunity();

		// 下载指定地址权限。
		getRights = (Preference) findPreference("settings_toolsgetright");
		getRights.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				getUserRights();
				return false;
			}
		});

		deleteRights = (Preference) findPreference("settings_toolsdelright");
		deleteRights.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Deletion needs at least one community, because onShowClearRightDialog reads
				// index 0 when the list has fewer than two.
				if (mDevice.getCommunityList().size() == 0) // 没有区域，也就没有权限
					Toast.makeText(mContext,
							mContext.getString(R.string.set_showaccess_nodoor), Toast.LENGTH_SHORT)
							.show();
				else
					onShowClearRightDialog();
				return false;
			}
		});

		Preference doorlist = findPreference("settings_doorlist");
		doorlist.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				onShowDoorListDialog();
				return false;
			}
		});
	}
	/**
	 * Created during construction on the main thread, so messages posted by worker threads are
	 * handled there, where dialogs and toasts may be touched; the spinner is closed for every code
	 * before the toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case clear_mobileRight_success:
				// The deletion changed the device's community list, so the summary is rebuilt from
				// it.
				DisplayCommunity(); // 刷新区域显示

				Toast.makeText(ViperApplication.getInstance(),getResources().getString(R.string.set_right_deletefinishtips),Toast.LENGTH_SHORT).show();
				break;
			case right_get_fail:
				Toast.makeText(ViperApplication.getInstance(),getResources().getString(R.string.set_right_failgettips),Toast.LENGTH_SHORT).show();
				break;
			case right_get_success:
				Toast.makeText(ViperApplication.getInstance(),getResources().getString(R.string.set_right_successgettips),Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the spinner, then on a worker thread asks the network core for a community record and
	 * looks up the record with the same CommunityID in the device's list before posting a message
	 * code to the handler.
	 */
	private void getUserRights() {
		showProgressDialog(R.string.set_right_gettips);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CdiNetGetCommunity gbGetCommunity = CdiNetGlobalCore.gbGetCommunity;
				CommunityRecord cmtyRecord = new CommunityRecord();
				Message msg = new Message();
				// Set before the try so a message is posted even if the network call throws, which
				// guarantees the handler closes the spinner.
				msg.what = right_get_fail;
				try {
					cmtyRecord = gbGetCommunity.getCommunity();
					if (cmtyRecord != null) {
						CommunityRecord cmtyRecord2 = mDevice.FindIDFromCommunityList(cmtyRecord.CommunityID);
						if (cmtyRecord2 != null) {
							long recordID = cmtyRecord2.recordID;
							if (!TextUtils.isEmpty(cmtyRecord2.RightsVer)) {
								String rightsVer = cmtyRecord2.RightsVer;//区域权限版本号
							}
						}
					}
				} catch (Exception e) {
					// The exception is printed and swallowed so execution still reaches the
					// sendMessage below.
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * The summary stays empty when no short name is stored; the switch hint is appended only when
	 * there is more than one community to switch to.
	 */
	private void DisplayCommunity() {
		String dlgMsg = "";
		if (fnSet.getLocalCommunityShortName().length() > 0) {
			// 将区域简称显示在第二行
			dlgMsg = fnSet.getLocalCommunityShortName();
			if (ViperApplication.getInstance().getDevice().getCommunityList().size() > 1) {
				dlgMsg += getResources().getString(R.string.set_showcommunityname_switch);
			}
		}
		tool_community.setSummary(dlgMsg);
	}

	private void onShowAreaDialog() {
		final ArrayList<CommunityRecord> myCommunity = ViperApplication.getInstance().getDevice().getCommunityList();
		// With zero or one community there is nothing to choose, so the tap does nothing.
		if (myCommunity.size() < 2)
			return;
		String[] items = new String[myCommunity.size()];
		// Marks the row whose short name equals the stored one as pre-checked; if none matches,
		// selectpostion keeps its previous value.
		for (int i = 0; i < myCommunity.size(); i++) {
			items[i] = myCommunity.get(i).CommunityShortName;
			if (items[i].equals(fnSet.getLocalCommunityShortName())) {
				selectpostion = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_area_switchtitle));

		// 初始选择与当前区域一致
		switchpostion = selectpostion;
		builder.setSingleChoiceItems(items, selectpostion,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switchpostion = which;
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.set_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Same row as the current community means no change; otherwise the new ID is
				// stored, the device is re-initialised for that community and the summary is
				// rebuilt.
				if (selectpostion == switchpostion)
					return;
				// 将区域ID记录下来
				fnSet.setLocalCommunityID(myCommunity
						.get(switchpostion).CommunityID);
				ViperApplication.getInstance().getDevice().init();
				DisplayCommunity();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.set_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			}
		});
		builder.show();
	}

	// 调出管理设置页面的电子密码
	private void ShowMngSettings() {
		final SingleLineVerifyDialog confirmDialog = new SingleLineVerifyDialog(
				mContext, R.string.dialog_advSetEnterWarning);
		// The password variation masks the typed characters.
		confirmDialog.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		confirmDialog.setPosBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String pwd = confirmDialog.getInputText();
				if (pwd.compareTo(fnSet.getMngPwd()) == 0) {
					confirmDialog.dismissDialog();

					// Go
					Intent mng = new Intent(mContext, SettingInterphone.class);
					startActivity(mng);
				} else {
					confirmDialog.setErrMsgAndShow(getResources().getString(R.string.dialog_inputErrorPwd));
				}
			}
		});

		confirmDialog.showDialog();
	}

	private void onShowClearRightDialog() {
		final ArrayList<CommunityRecord> myCommunity = mDevice
				.getCommunityList();
		// With a single community the picker is skipped and a null ID is passed on, which the
		// second confirmation treats as deleting everything; the caller has already ruled out an
		// empty list.
		if (myCommunity.size() < 2) {
			ClearAreaRights(null, myCommunity.get(0).CommunityShortName);
			return;
		}
		String[] items = new String[myCommunity.size()];
		// Reset so that pressing OK without touching the list matches the pre-checked row 0.
		postion = 0;
		for (int i = 0; i < myCommunity.size(); i++) {
			items[i] = myCommunity
					.get(i).CommunityShortName;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_area_switchtitle));
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						postion = which;
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.set_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String commid = myCommunity.get(postion).CommunityID;
						String commshortname = myCommunity.get(postion).CommunityShortName;
						ClearAreaRights(commid, commshortname);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.set_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			}
		});
		builder.show();
	}

	/**
	 * The first of two confirmations; the dialog is made non-cancelable so the user must press a
	 * button, and OK opens the second one.
	 */
	private void ClearAreaRights(final String communityid,final String communityshortname) {
		String msg = getResources().getString(R.string.dialog_area_cleanwaring,communityshortname);
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(msg);
		build.setTitle(getResources().getString(R.string.dialog_area_cleanTitlewaring));
		build.setIcon(android.R.drawable.ic_delete);
		build.setPositiveButton(getResources().getString(R.string.set_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String cmtshort = communityshortname;
						AgainClearRightsDialog(communityid, cmtshort);
					}
				});
		build.setNegativeButton(getResources().getString(R.string.set_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
			}
		});
		AlertDialog alert = build.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * On OK, deletes on a worker thread: a null ID removes all communities and their rights,
	 * otherwise only those of the given community, and then success is posted.
	 */
	private void AgainClearRightsDialog(final String communityid,
										final String communityshortname) {
		String msg = getResources().getString(R.string.dialog_area_cleanwaring, communityshortname);
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(msg);
		build.setTitle(getResources().getString(R.string.dialog_area_againcleanTitlewaring));
		build.setIcon(android.R.drawable.ic_delete);
		build.setPositiveButton(getResources().getString(R.string.set_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showProgressDialog(R.string.set_right_deletetips);

						new Thread(new Runnable() {
							@Override
							public void run() {
								if (communityid == null) {
									mDevice.delCommunity();
									mDevice.delCommunityRights();
								} else {
									mDevice.delCommunity(communityid);
									mDevice.delCommunityRights(communityid);
								}
								// Re-initialised after deletion so the device's lists match the
								// store before the handler rebuilds the summary.
								mDevice.init();
								Message msg = new Message();
								msg.what = clear_mobileRight_success;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
		build.setNegativeButton(getResources().getString(R.string.set_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
			}
		});
		AlertDialog alert = build.create();
		alert.setCancelable(false);
		alert.show();
	}

	private void onShowDoorListDialog() {
		ArrayList<RightsRecord> currentDoorList = ViperApplication.getInstance().getDevice().getDeviceRightsList();
		// An empty rights list shows the no-door toast instead of an empty dialog.
		if(currentDoorList.size() < 1) {
			Toast.makeText(mContext, mContext.getString(R.string.set_showaccess_nodoor), Toast.LENGTH_SHORT).show();
			return;
		}

		String mExpiredateStr = "";

		// Parses the stored expiry with yyyy-MM-dd and formats it with the same pattern; any
		// exception, such as a different format, leaves the string empty, so the title shows no
		// date.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date mExpiredate = sdf.parse(fnSet.getLocalCommunityExpDate());
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			mExpiredateStr = sdf.format(mExpiredate);
		} catch (Exception e) {}

		final String[] items = new String[currentDoorList.size()];
		for(int i = 0; i < currentDoorList.size(); i++) {
			items[i] = currentDoorList.get(i).DoorName;
		}

		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = factory.inflate(R.layout.dialog_doorright_title, null);
		TextView txtTitle = (TextView)titleView.findViewById(R.id.txtdoorright_title_context);
		txtTitle.setText((getResources().getString(R.string.title_rightlst_expdate, mExpiredateStr)));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(titleView);
		// No click listener is given, so the rows only display door names.
		builder.setItems(items, null);
		builder.setNegativeButton(getResources().getString(R.string.set_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {

			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			}
		});
		builder.show();
	}
	private static final String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	
	public static boolean checkUrlinvalid(String text) {
		String PATTERN = "(?=^.{4,253}$)(^((?!-)[a-zA-Z0-9-]{1,63}(?<!-)\\.)+[a-zA-Z]{2,63}\\.?$)";		//URl正则表达式
		Pattern p = Pattern.compile(PATTERN);
		Matcher m = p.matcher(text);
		return !m.find();
	}
	/**
	 * Returns true when the whole text is not a dotted IPv4 address (matches needs the entire
	 * string), logging the result before it returns.
	 */
	public static boolean checkIpInvalid(String text) {
		Pattern pattern =  Pattern.compile(IPADDRESS_PATTERN);
		Matcher matcher = pattern.matcher(text);
		TkNetSocketOpt.ViperLogI("pwd","checkIpInvalid "+!matcher.matches());
		return !matcher.matches();
	}
}
