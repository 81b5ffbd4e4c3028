/*
 * Static UI helpers shared across activities. They set a window title by SDK level, toggle
 * fullscreen, and show dialogs that close on an outside touch. They also map options-menu item ids
 * to actions such as opening settings, showing the registration, about and help dialogs, or
 * exiting. setMenu and navigationBarInit have empty bodies.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.Fn.Version.FnVersion;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Tk.TkVersion;
import com.taldera.m.viper.Ui.Set.SettingMain;
import com.taldera.o2o.app.ViperApplication;

/**
 * UI相关接口集合
 */
public class UiSetup {
	static String TAG = "UiSetup";
	/* 顶部Menu项 */
	private final static int MENU_SETTINGS = Menu.FIRST;
	/**
	 * Item ids are offsets from Menu.FIRST; setMenuItem matches item.getItemId() against them, so
	 * menu items must be created with these exact values. MENU_MSG has no case there and falls to
	 * default.
	 */
	private final static int MENU_MSG = Menu.FIRST + 1;
	private final static int MENU_HELP = Menu.FIRST + 2;
	private final static int MENU_DOORCONN = Menu.FIRST + 3;
	private final static int MENU_REG = Menu.FIRST + 150;
	private final static int MENU_ABOUT = Menu.FIRST + 151;
	private final static int MENU_EXIT = Menu.FIRST + 152;

	/**
	 * 设置标题栏居中
	 * 
	 * @param  activity <code>Acitivty</code>类对象.
	 * @return 总是返回 <code>false</code>.
	 */
	@SuppressWarnings("deprecation")
	public static boolean setCenterTitle(Activity activity, int vewResID, String name) {
		// On API 10 or lower, a custom title layout is used. requestWindowFeature must come before
		// setContentView, and setFeatureInt after it, or the window rejects the feature. Newer
		// SDKs use the plain activity title.
		if (TkVersion.getSdkInt() <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			/* 开启自定义标题栏进行设置 */
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(vewResID);
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_change);
			TextView texTile = (TextView) activity.findViewById(R.id.textTile);
			texTile.setText(name);
		} else {
			activity.setContentView(vewResID);
			activity.setTitle(name);
		}
		// The result never varies; it is false on both branches.
		return false;
	}

	/**
	 * 设置标题栏居中
	 * 
	 * @param  activity <code>Acitivty</code>类对象.
	 * @return 总是返回 <code>false</code>.
	 */
	public static boolean setCenterTitle(Activity activity, int viewResID, int nameResID) {
		// Resolves the name resource and delegates to the String overload.
		return setCenterTitle(activity, viewResID, (String) activity.getResources().getText(nameResID));
	}

	/**
	 * The activity argument is not used; the dialog becomes closable by an outside touch and is
	 * shown immediately.
	 */
	public static void caseDialogResize(Activity activity, AlertDialog dialog) {
		dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外取消dialog
		dialog.show();
	}

	/**
	 * 设置全屏显示
	 * @param activity <code>Acitivty</code>类对象.
	 * @param fullscreen 
	 * 		<code>true</code>,设置全屏.
	 * 		<code>false</code>,取消全屏.	
	 */
	public static void setFullscreen(Activity activity, boolean fullscreen) {
		Window mywindow = activity.getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		// Sets or clears only the fullscreen bit and keeps the other window flags; the change
		// takes effect when setAttributes writes the params back.
		if (fullscreen)
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		else
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mywindow.setAttributes(lp);
	}

	public static void setMenu(Activity activity, Menu menu) {
	}
	
	/**
	 * 设置导航条的按钮属性 <br/>
	 * @param activity <code>Acitivty</code>类对象. 
	 * @return 总是返回 <code>false</code>.
	 */
	public static boolean navigationBarInit(final Activity activity){
		return false;
	}
	
	/**
	 * Dispatches a selected menu item by id, and ids with no case are ignored.
	 */
	public static void setMenuItem(final Activity activity, MenuItem item){
		int id = item.getItemId();
		switch (id) {
		case MENU_SETTINGS:
			activity.startActivity(new Intent(activity, SettingMain.class));
			break;
		// Shows a fixed short toast and does nothing else.
		case MENU_DOORCONN:
			Toast.makeText(activity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u017f\u06bb\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			break;
		case MENU_REG:
		{
			// Declared final so the copy button's anonymous listener can read it.
			final String sndata = ViperApplication.getInstance().getViperVerify().getIDHash();
			// The message is built as the prompt, a blank line, the ID hash, a blank line, and
			// then either the verified note or the help text chosen below.
			String regmsgfix = ViperApplication.viperRes
					.getString(R.string.menu_regSn)
					+ "\n\n"
					+ sndata +"\n\n";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.menu_reg).setNegativeButton(android.R.string.cancel, null);
			// A verified install gets only the Cancel button; otherwise online-verify and copy
			// buttons are added.
			if(ViperApplication.getInstance().checkVerified()){
				regmsgfix += ViperApplication.viperRes.getString(R.string.menu_regVerified);
			}else{
				regmsgfix += ViperApplication.viperRes.getString(R.string.menu_regHelp);
				builder.setPositiveButton(R.string.menu_regOnLineBtn, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ViperApplication.getInstance().getViperVerify().verifyOnLine();
					}});
				builder.setNeutralButton(R.string.menu_regCopyBtn, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the android.text ClipboardManager to put the ID hash on the
						// clipboard.
						ClipboardManager cmb = (ClipboardManager)ViperApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(sndata);
					}});
			}
				
			AlertDialog dialog = builder.setMessage(regmsgfix).create();
			caseDialogResize(activity,  dialog);
		}
			break;
		case MENU_ABOUT:
			// This dialog variable is declared inside the switch block, so the MENU_HELP case
			// below reuses it; the braces around MENU_REG keep that case's own dialog variable
			// separate.
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.app_about).setMessage(
				ViperApplication.viperRes.getString(R.string.set_appVerTitle) +"\ufffd\ufffd"+FnVersion.getFullVersionName() + "\n" + activity.getResources().getString(R.string.app_aboutText,ViperApplication.getInstance().getFnSystem().getLongName())).create();
			caseDialogResize(activity,  dialog);
			break;
		case MENU_HELP:
			dialog = new AlertDialog.Builder(activity).setTitle(R.string.app_help).setMessage(R.string.app_helpText).create();
			caseDialogResize(activity,  dialog);
			break;
		case MENU_EXIT:
			// Sets the exit flag on the application before finishing this activity.
			ViperApplication.getInstance().setRealExit(true);
			TkNetSocketOpt.ViperLogI("MENU_EXIT"," MENU_EXIT real exit");
			activity.finish();
			break;
		default:
			break;
		}
	}
}
