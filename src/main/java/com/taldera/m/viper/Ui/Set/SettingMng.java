/*
 * Shows and edits the connection settings for a remote controller and for four video sources, each
 * with a name, IP, channel, port, user and password, on a screen built from a preference XML
 * resource. onCreate loads the XML, looks up every EditTextPreference by key, fills each summary
 * from the shared FnSet and attaches a change listener. Each listener checks the typed text, and
 * when it passes, updates the summary and writes the value into FnSet. Returning false from a
 * listener makes Android drop the edit, so neither the stored preference nor FnSet changes.
 */
package com.taldera.m.viper.Ui.Set;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;

import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

import java.util.regex.Pattern;

public class SettingMng extends PreferenceActivity {
	private Context mContext = this;

	/**
	 * Only touched by closeProgressDialog, which dismisses it and clears it to null.
	 */
	private ProgressDialog m_pDialog;

	/**
	 * Controller address, numeric id and port editors, bound to keys in settings_mng_preference by
	 * smartHomeFind.
	 */
	private EditTextPreference remotecontrolip;
	private EditTextPreference remotecontrolid;
	private EditTextPreference remotecontrolport;
	/**
	 * Per-source editors. The digit in each field name is the source index 1 to 4 that the
	 * listeners pass to, or encode in the names of, the matching FnSet setters.
	 */
	private EditTextPreference video1name;
	private EditTextPreference video2name;
	private EditTextPreference video3name;
	private EditTextPreference video4name;
	private EditTextPreference video1ip;
	private EditTextPreference video2ip;
	private EditTextPreference video3ip;
	private EditTextPreference video4ip;
	private EditTextPreference video1channel;
	private EditTextPreference video2channel;
	private EditTextPreference video3channel;
	private EditTextPreference video4channel;
	private EditTextPreference video1port;
	private EditTextPreference video2port;
	private EditTextPreference video3port;
	private EditTextPreference video4port;
	/**
	 * User and password editors per source. Both feed setMonitorVieoLoginInfo with the other half
	 * passed as null.
	 */
	private EditTextPreference video1us;
	private EditTextPreference video2us;
	private EditTextPreference video3us;
	private EditTextPreference video4us;
	private EditTextPreference video1ps;
	private EditTextPreference video2ps;
	private EditTextPreference video3ps;
	private EditTextPreference video4ps;

	/**
	 * Taken from the application singleton when the activity is constructed and used to read the
	 * initial summaries. The listeners fetch FnSet from the singleton again at each change.
	 */
	private FnSet fnSet = ViperApplication.getInstance().getFnSet();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preference XML must be added before initSmartHome, because findPreference only sees
		// items that are already inflated. Called any earlier, every field would be null, and
		// smartHomeSet would fail on its first setSummary.
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_mng_preference);

		// 初始化界面数据
		initSmartHome();

		// 设置接收状态
		ChangeReceiveState(fnSet.getReceiveCenterAlert());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any dialog that is still showing so it is not left attached to a destroyed
		// window.
		closeProgressDialog();
	}

	// 关闭对话框
	private void closeProgressDialog() {
		// The null check makes repeated calls harmless, and clearing the field afterwards keeps a
		// dismissed dialog from being dismissed twice.
		if (m_pDialog != null) {
			m_pDialog.dismiss();
			m_pDialog = null;
		}
	}

	/**
	 * Lookup must run before smartHomeSet, since smartHomeSet dereferences every field without a
	 * null check.
	 */
	private void initSmartHome() {

		// 查找设置项
		smartHomeFind();

		// 设置各设置项的摘要与监听
		smartHomeSet();
	}

	/**
	 * Each key must exist in the XML and be declared as an EditTextPreference. A missing key
	 * leaves the field null, and a different preference type makes the cast throw
	 * ClassCastException.
	 */
	private void smartHomeFind() {
		remotecontrolip = (EditTextPreference) findPreference("settings_ControlremoteIPname");
		remotecontrolid = (EditTextPreference) findPreference("settings_ControlremoteIDname");
		remotecontrolport = (EditTextPreference) findPreference("settings_ControlremotePortname");
		
		video1name = (EditTextPreference) findPreference("settings_video1name");
		video2name = (EditTextPreference) findPreference("settings_video2name");
		video3name = (EditTextPreference) findPreference("settings_video3name");
		video4name = (EditTextPreference) findPreference("settings_video4name");
		
		video1ip = (EditTextPreference) findPreference("settings_videoIP1name");
		video2ip = (EditTextPreference) findPreference("settings_videoIP2name");
		video3ip = (EditTextPreference) findPreference("settings_videoIP3name");
		video4ip = (EditTextPreference) findPreference("settings_videoIP4name");
		
		video1channel = (EditTextPreference) findPreference("settings_videoChannel1name");
		video2channel = (EditTextPreference) findPreference("settings_videoChannel2name");
		video3channel = (EditTextPreference) findPreference("settings_videoChannel3name");
		video4channel = (EditTextPreference) findPreference("settings_videoChannel4name");
		
		video1port = (EditTextPreference) findPreference("settings_videoPort1name");
		video2port = (EditTextPreference) findPreference("settings_videoPort2name");
		video3port = (EditTextPreference) findPreference("settings_videoPort3name");
		video4port = (EditTextPreference) findPreference("settings_videoPort4name");
		
		video1us = (EditTextPreference) findPreference("settings_videoIP1us");
		video2us = (EditTextPreference) findPreference("settings_videoIP2us");
		video3us = (EditTextPreference) findPreference("settings_videoIP3us");
		video4us = (EditTextPreference) findPreference("settings_videoIP4us");
		
		video1ps = (EditTextPreference) findPreference("settings_videoIP1ps");
		video2ps = (EditTextPreference) findPreference("settings_videoIP2ps");
		video3ps = (EditTextPreference) findPreference("settings_videoIP3ps");
		video4ps = (EditTextPreference) findPreference("settings_videoIP4ps");
		
	}

	/**
	 * Summaries come from FnSet rather than from the stored preference text, so what the screen
	 * shows matches what the rest of the app reads. Listeners then keep both in step on each
	 * accepted edit.
	 */
	private void smartHomeSet() {
		// Shows the current user of each source by calling getMonitorVieoLoginInfo with that
		// source's index and the flag true.
		video1us.setSummary(fnSet.getMonitorVieoLoginInfo(1,true));
		video2us.setSummary(fnSet.getMonitorVieoLoginInfo(2,true));
		video3us.setSummary(fnSet.getMonitorVieoLoginInfo(3,true));
		video4us.setSummary(fnSet.getMonitorVieoLoginInfo(4,true));
		
		// User edits shorter than 4 characters are rejected. For example "adm" is refused, while
		// "admin" updates the summary and FnSet for source 1.
		video1us.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				video1us.setSummary(newValue.toString());
				// The null third argument supplies no password, so only the user part is given for
				// source 1.
				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(1,newValue.toString(),null);

				return true;
			}
		});
		video2us.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				video2us.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(2,newValue.toString(),null);

				return true;
			}
		});  
		video3us.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				video3us.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(3,newValue.toString(),null);

				return true;
			}
		});
		video4us.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				video4us.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(4,newValue.toString(),null);

				return true;
			}
		});
		// Password listeners apply the same minimum of 4 characters. Unlike the user editors, they
		// never set a summary, so the typed text does not appear on the list.
		video1ps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				// The user argument is null here, so only the password part is given for source 1.
				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(1,null,newValue.toString());

				return true;
			}
		});
		video2ps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(2,null,newValue.toString());

				return true;
			}
		});  
		video3ps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(3,null,newValue.toString());

				return true;
			}
		});
		video4ps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 4) {
					return  false;
				}

				ViperApplication.getInstance().getFnSet().setMonitorVieoLoginInfo(4,null,newValue.toString());

				return true;
			}
		});

		// Names and IPs show the values FnSet currently holds. Each source has its own getter
		// rather than an indexed one.
		video1name.setSummary(fnSet.getMonitorVieo1Name());
		video2name.setSummary(fnSet.getMonitorVieo2Name());
		video3name.setSummary(fnSet.getMonitorVieo3Name());
		video4name.setSummary(fnSet.getMonitorVieo4Name());
		video1ip.setSummary(fnSet.getMonitorVieo1IP());
		video2ip.setSummary(fnSet.getMonitorVieo2IP());
		video3ip.setSummary(fnSet.getMonitorVieo3IP());
		video4ip.setSummary(fnSet.getMonitorVieo4IP());
		
		remotecontrolip.setSummary(fnSet.getSmartCtIPname());
		remotecontrolid.setSummary(fnSet.getSmartCtIDname());
		remotecontrolport.setSummary(fnSet.getSmartCtPORTname());
		video1port.setSummary(fnSet.getMonitorVieo1Port());
		video2port.setSummary(fnSet.getMonitorVieo2Port());
		video3port.setSummary(fnSet.getMonitorVieo3Port() );
		video4port.setSummary(fnSet.getMonitorVieo4Port() );
		video1channel.setSummary(fnSet.getMonitorVieo1Channel());
		video2channel.setSummary(fnSet.getMonitorVieo2Channel());
		video3channel.setSummary(fnSet.getMonitorVieo3Channel());
		video4channel.setSummary(fnSet.getMonitorVieo4Channel());
		
		// LengthFilter(4) stops the dialog's text box from taking a fifth character, so names can
		// never be longer than 4 characters.
		video1name.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		video2name.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		video3name.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		video4name.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		video1name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Together with the filter above, an accepted name is 1 to 4 characters long. An
				// empty entry returns false and the old name stays.
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video1name.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo1Name(newValue.toString());

				return true;
			}
		});
		video2name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video2name.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo2Name(newValue.toString());

				return true;
			}
		});  
		video3name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video3name.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo3Name(newValue.toString());

				return true;
			}
		});
		video4name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video4name.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo4Name(newValue.toString());

				return true;
			}
		});

		video1ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video1ip.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo1IP(newValue.toString());
System.out.println("=====video 1 Ip======="+newValue.toString());
				return true;
			}
		});
		video2ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video2ip.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo2IP(newValue.toString());

				return true;
			}
		});
		video3ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video3ip.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo3IP(newValue.toString());

				return true;
			}
		});
		video4ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue.toString().length() < 1) {
					return  false;
				}

				video4ip.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo4IP(newValue.toString());

				return true;
			}
		});
		video1channel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// chkNumber with length 1 allows exactly one digit. "3" passes, while "12" and "a"
				// are refused.
				if (!chkNumber(newValue.toString(), 1)) {
					return false;
				}
				video1channel.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo1Channel(newValue.toString());

				return true;
			}
		});
		video2channel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 1)) {
					return false;
				}
				video2channel.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo2Channel(newValue.toString());

				return true;
			}
		});
		video3channel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 1)) {
					return false;
				}
				video3channel.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo3Channel(newValue.toString());

				return true;
			}
		});
		video4channel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 1)) {
					return false;
				}
				video4channel.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo4Channel(newValue.toString());

				return true;
			}
		});
		video1port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// Ports must be exactly 5 digits. "34567" is accepted, while "8000" fails the
				// length test and "8o000" fails the digit test, so both keep the old value.
				if (!chkNumber(newValue.toString(), 5)) {
					return false;
				}
				video1port.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo1Port(newValue.toString());

				return true;
			}
		});
		video2port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 5)) {
					return false;
				}
				video2port.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo2Port(newValue.toString());

				return true;
			}
		});
		video3port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 5)) {
					return false;
				}
				video3port.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo3Port(newValue.toString());

				return true;
			}
		});
		video4port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!chkNumber(newValue.toString(), 5)) {
					return false;
				}
				video4port.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setMonitorVieo4Port(newValue.toString());

				return true;
			}
		});
		remotecontrolid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The controller id must be exactly 8 digits. "12345678" passes, and "1234567" is
				// refused.
				if (!chkNumber(newValue.toString(), 8)) {
					return false;
				}
				remotecontrolid.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setSmartCtIDname(newValue.toString());

				return true;
			}
		});
		remotecontrolip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The controller IP is accepted without any check, including empty text, and goes
				// straight to the summary and setSmartCtIPname.
				remotecontrolip.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setSmartCtIPname(newValue.toString());

				return true;
			}
		});
		remotecontrolport.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// The controller port must be exactly 4 digits. "8080" passes, and "80" or "65535"
				// are refused.
				if (!chkNumber(newValue.toString(), 4)) {
					return false;
				}
				remotecontrolport.setSummary(newValue.toString());
				ViperApplication.getInstance().getFnSet().setSmartCtPORTname(newValue.toString());

				return true;
			}
		});
	}

	private void ChangeReceiveState(boolean state) {

	}

	// 仅含数字且长度恰好为 length 时返回 true
	private boolean chkNumber(String strInput,int length) {
		// "[0-9]*" used with matches() requires the whole string to be ASCII digits. It also
		// matches the empty string, so rejecting "" relies on the length test below, because every
		// caller passes a length of at least 1.
		Pattern pqq = Pattern.compile("[0-9]*");
		boolean bl = pqq.matcher(strInput).matches();
		if (!bl) {
			return false;
		}
		// The length must match exactly, not at most. With length 5, "1234" returns false even
		// though it is all digits.
		return strInput.length()==length;
	}

}
