/*
 * A preference screen covers the lock and O2O server addresses, the management password, the door
 * unit configuration, a cloud debug switch and the receiving of center alerts. Clicking an
 * address, password or door entry opens a dialog whose positive button checks the input and writes
 * it through the application's FnSet. Checkbox changes call O2oConfig or the center-alert object
 * at once. Each click listener returns false, so the preference's default click handling still
 * runs.
 */
package com.taldera.m.viper.Ui.Set;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Toast;

import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.DoorCfgModDialog;
import com.taldera.m.viper.Ui.PwdModDialog;
import com.taldera.m.viper.Ui.SingleLineVerifyDialog;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;

@SuppressWarnings("deprecation")
public class SettingInterphone extends PreferenceActivity {
	
	private Context mContext = this;
    /**
     * This is taken from the application when the activity object is constructed; every dialog
     * below reads and writes settings through it.
     */
    private FnSet fnSet = ViperApplication.getInstance().getFnSet();

	private Preference modifyLockUrl;
	private Preference modifyO2OUrl;
	private Preference modifyMngPwd;
	private Preference mngSetDoor;//门口机设置
	
	private CheckBoxPreference mClouldDebug;
	
	private CheckBoxPreference mReceiveBox;
	private CheckBoxPreference mReceiveAll;
	
	private ProgressDialog m_pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_interphone_preference);

		mngSetDoor = findPreference("settings_setdoor");//门口机配置
		
		modifyMngPwd	   = findPreference("settings_mngpwd");
		
		modifyLockUrl	   = findPreference("settings_serv_lock");
		modifyO2OUrl	   = findPreference("settings_serv_o2o");
		mClouldDebug = (CheckBoxPreference)findPreference("settings_clould_debug");// 调试
		
		modifyLockUrl.setSummary(fnSet.getLockServAddr());
		modifyO2OUrl.setSummary(fnSet.getO2OServAddr());	
		
		modifyLockUrl.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference){
				final SingleLineVerifyDialog dh = new SingleLineVerifyDialog(mContext,
						R.string.settings_servlock_dialogtitle);
				dh.setInputText(fnSet.getLockServAddr());				
				dh.setPosBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String address = dh.getInputText().replace("http://","");
						if(SettingMain.checkUrlinvalid(address) && SettingMain.checkIpInvalid(address)) {
							dh.setErrMsgAndShow(getResources().getString(
									R.string.dialog_inputErrorMsg));
							return;
						}						
						fnSet.setLockServAddr(address);
						modifyLockUrl.setSummary(address);

						// On success the dialog closes and a toast shows the
						// take_effect_after_reboot message.
						dh.dismissDialog();
						Toast.makeText(mContext, getString(R.string.take_effect_after_reboot), Toast.LENGTH_SHORT).show();
					}
				});
				dh.showDialog();
				return false;
			}
		});
		
		modifyO2OUrl.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference){
				final SingleLineVerifyDialog dh = new SingleLineVerifyDialog(mContext,
						R.string.settings_servo2o_dialogtitle);
				dh.setInputText(fnSet.getO2OServAddr());				
				dh.setPosBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String address = dh.getInputText().replace("http://","");
						// The colon is noted before splitting so the port can be appended again
						// after the host alone has been checked.
						boolean ishasport= false;
						if(address.contains(":")){
							ishasport = true;
						}
						String[] addres = address.split(":", -1);
						address = addres[0];
						if(SettingMain.checkUrlinvalid(address) && SettingMain.checkIpInvalid(address)) {
							dh.setErrMsgAndShow(getResources().getString(
									R.string.dialog_inputErrorMsg));
							return;
						}
						if(ishasport){
							address = address+":"+addres[1];
						}
						fnSet.setO2OServAddr(address);
						modifyO2OUrl.setSummary(address);

						dh.dismissDialog();
						Toast.makeText(mContext, getString(R.string.take_effect_after_reboot), Toast.LENGTH_SHORT).show();
					}
				});
				dh.showDialog();
				return false;
			}
		});

		modifyMngPwd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference){
				final PwdModDialog mngdg = new PwdModDialog(mContext,R.string.set_advPwdSetTitle);
				mngdg.setNegBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mngdg.dismissDialog();				
					}
				});
				mngdg.setPosBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String oldPwd ,newPwd,reNewPwd;
						oldPwd   = mngdg.getoldPwd();
						newPwd   = mngdg.getnewPwd();
						reNewPwd = mngdg.getreNewPwd();
						
						// The old password must equal the stored one exactly, since compareTo
						// gives 0 only for identical strings.
						if(oldPwd.compareTo(fnSet.getMngPwd())!=0){
							mngdg.setErrMsgAndShow(getResources().getString(
									R.string.dialog_invalidOrgPwd));
				            return;
						}
						// Each failed check shows one error and returns, leaving the dialog open.
						// The password is stored and the dialog closed only after all three checks
						// pass.
						if(newPwd.length()>10){
							mngdg.setErrMsgAndShow(getResources().getString(
									R.string.dialog_invalidPwdLength));
				            return;
						}
						if(newPwd.compareTo(reNewPwd)!=0){
							mngdg.setErrMsgAndShow(getResources().getString(
									R.string.dialog_invalidNewPwd));
				            return;
						}
						fnSet.setMngPwd(newPwd);
						mngdg.dismissDialog();
						Toast.makeText(mContext, R.string.dialog_pwdModSuccess, Toast.LENGTH_SHORT).show();
					}
				});
				mngdg.showDialog();
				return false;
			}
		});
		
		mngSetDoor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference){
				final DoorCfgModDialog doordg = new DoorCfgModDialog(mContext, R.string.set_door);
				doordg.setNegBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {								
						doordg.dismissDialog();
					}
				});
				// The positive button writes the door configuration and the neutral button reads
				// it back, both through DoorCfgModDialog. Neither closes the dialog; only the
				// negative button does.
				doordg.setPosBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doordg.writeConfig();
					}
				});
				doordg.setNeutralBtnOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doordg.readConfig();
					}
				});		
				doordg.showDialog();
				return false;
			}
		});
		
		mClouldDebug.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// Returning true lets the preference save and show the new value.
				O2oConfig.setClouldIsdebug((Boolean) newValue);

				return true;
			}
		});

		mReceiveBox = (CheckBoxPreference)findPreference("settings_ReviceAlert_enable");
		mReceiveBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Turning the checkbox on starts the center-alert scan task and turning it off
				// stops it. The receive-all entry is then enabled or disabled to match.
				Boolean mAutoReceiveFlag = (Boolean) newValue;
				if(mAutoReceiveFlag == true){
					ViperApplication.getInstance().getFnCenterAlert().StartScanTask();
				}else{
					ViperApplication.getInstance().getFnCenterAlert().StopScanTask();
				}
				ChangeReceiveState(mAutoReceiveFlag);
				return true;
			}			
		});		
		
		mReceiveAll = (CheckBoxPreference)findPreference("settings_Alertcommunity_enable");
		// When the screen opens, this sets the receive-all entry's enabled state from the stored
		// setting, since the change listener fires only on later toggles.
		ChangeReceiveState(fnSet.getReceiveCenterAlert());
	}
	
	private void ChangeReceiveState(boolean mRcvAlerAll){
		mReceiveAll.setEnabled(mRcvAlerAll);
	}
	
	private void hideDoorCfg(){
        // This drops the preference keyed "category" from the root screen.
        Preference preference = findPreference("category");
        getPreferenceScreen().removePreference(preference);		
	}
	
	@Override protected void onDestroy(){
		super.onDestroy();
		closeProgressDialog();
	}
	
	/**
	 * Setting the field to null after dismissing it makes a repeated call do nothing.
	 */
	private void closeProgressDialog(){
		if(m_pDialog != null){
			m_pDialog.dismiss();
			m_pDialog = null;
		}
	}
}
