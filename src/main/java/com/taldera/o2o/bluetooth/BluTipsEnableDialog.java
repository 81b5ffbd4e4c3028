/*
 * Dialog of setup tips with buttons that send the user to system settings pages, so that an app
 * feature can keep working in the background. The constructor calls show(), which runs onCreate on
 * first display; onCreate binds the views and wires two tip buttons. The first button asks
 * NotificationUtil for notification access. The second opens a maker-specific auto-start page,
 * chosen from Build.MANUFACTURER and, for one maker, from the SDK level. Where a page does not
 * resolve, a launch throws, or the maker is unknown, the launch methods mostly fall back to
 * toSelfSetting, which opens this app's system details screen.
 */
package com.taldera.o2o.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.m.viper.R;

import java.util.List;

public class BluTipsEnableDialog extends Dialog {

    public LinearLayout content;
    public TextView title;
    public Button leftBtn;
    public Button rightBtn;
    private TextView btn1;
    private TextView btn2;
    /**
     * Host activity: the context for every startActivity call, package lookup and toast in this
     * dialog.
     */
    private final Activity mContext;
    private ImageView iv1;
    private ImageView iv2;

    /**
     * Shows itself at once, and Dialog.show() runs onCreate on first display, so the view fields
     * are bound by the time the constructor returns.
     */
    BluTipsEnableDialog(Activity context) {
        super(context, R.style.tips_dialog);
        this.mContext = context;
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or every findViewById returns null.
        setContentView(R.layout.dialog_tips_blu_near);

        title = findViewById(R.id.dialog_title);
        TextView msg = findViewById(R.id.dialog_msg_1);
        iv1 = findViewById(R.id.iv_1);
        iv2 = findViewById(R.id.iv_2);
        btn1 = findViewById(R.id.tv_btn1);
        btn2 = findViewById(R.id.tv_btn2);
        // When NotificationUtil.gotoNotificationAccessSetting returns false, this opens the app
        // details page and shows a short toast; a true result does nothing more here.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean notifyOn = NotificationUtil.gotoNotificationAccessSetting(mContext);
                if (!notifyOn) {
                    jumpSetting();
                    Toast.makeText(mContext, "请打开通知使用权", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpStartInterface();
            }
        });

        // Lets a message longer than the view scroll inside the TextView.
        msg.setMovementMethod(new ScrollingMovementMethod());
        // The left and right buttons are only bound here, so the two setters below take effect
        // only after onCreate has run.
        leftBtn = findViewById(R.id.dialog_btn_left);
        rightBtn = findViewById(R.id.dialog_btn_right);
    }

    /**
     * Hides btn1 and iv1 first, then the first maker match shows both again. The second match
     * keeps btn1 hidden, shows iv1 and sets its own images on iv1 and iv2. Any other maker keeps
     * both hidden.
     */
    private void initByOs() {
        String os = Build.MANUFACTURER;
        btn1.setVisibility(View.GONE);
        iv1.setVisibility(View.GONE);
        if ("xiaomi".equalsIgnoreCase(os)) {
            String msgStr = "如需APP切换后台也能使用此功能，" +
                    "请在设置中开启允许后台运行及自启动，" +
                    "请勿开启[省点模式]" +
                    "并把省电策略设置为\"无限制\"";
            btn1.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
        } else if ("huawei".equalsIgnoreCase(os)) {
            btn1.setVisibility(View.GONE);
            iv1.setImageResource(R.drawable.tip_huawei_1);
            iv1.setVisibility(View.VISIBLE);
            iv2.setImageResource(R.drawable.tip_huawei_2);
        }
    }

    void check(){
    }

    /**
     * Sets the label and listener and makes the button visible; it does nothing if onCreate has
     * not yet bound the view.
     */
    public void setLeftBtnText(String text, View.OnClickListener listener) {
        if (leftBtn != null) {
            leftBtn.setText(text);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * Same as setLeftBtnText, for the right button.
     */
    public void setRightBtnText(String text, View.OnClickListener listener) {
        if (rightBtn != null) {
            rightBtn.setText(text);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(listener);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher entry. startActivity then throws, and the callers' catch blocks use that to move on
     * to the next candidate.
     */
    private void showActivity(String packageName) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        mContext.startActivity(intent);

    }

    /**
     * Starts an explicit component named by package and full class name in a new task; if the
     * component is absent, the exception reaches the caller.
     */
    private void showActivity(String packageName, String activityDir) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Picks the maker's background or security page by a case-insensitive match on
     * Build.MANUFACTURER. For some makers it tries several packages in turn, each catch moving on
     * to the next one. A null or unmatched manufacturer opens app details.
     */
    private void jumpBackRunInterface() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            jumpSetting();
            return;
        }
        // 小米
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            jumpSettingXiaomi();
            // 华为
        } else if (manufacturer.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("honor")) {
            jumpSettingHuawei();
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            try {
                showActivity("com.coloros.phonemanager");
            } catch (Exception e) {
                try {
                    showActivity("com.oppo.safe");
                } catch (Exception e1) {
                    try {
                        showActivity("com.coloros.oppoguardelf");
                    } catch (Exception e2) {
                        showActivity("com.coloros.safecenter");
                    }
                }
            }
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            showActivity("com.iqoo.secure");
        } else if (manufacturer.equalsIgnoreCase("meizu")) {
            showActivity("com.meizu.safe");
        } else if (manufacturer.equalsIgnoreCase("samsung")) {
            try {
                showActivity("com.samsung.android.sm_cn");
            } catch (Exception e) {
                showActivity("com.samsung.android.sm");
            }
        } else if (manufacturer.equalsIgnoreCase("letv")) {
            showActivity("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity");
        } else if (manufacturer.equalsIgnoreCase("smartisan")) {
            showActivity("com.smartisanos.security");
        } else {
            // 其他手机跳系统设置
            jumpSetting();
        }
    }

    /**
     * Resolves the intent before launching instead of catching an exception. The explicit page
     * also gets this app's package name and label as extras. An empty queryIntentActivities result
     * sends the user to app details.
     */
    private void jumpSettingXiaomi() {
        Intent intent = new Intent(mContext.getPackageName());
        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui" +
                ".powerkeeper.ui.HiddenAppsConfigActivity"));
        intent.putExtra("package_name", mContext.getPackageName());
        intent.putExtra("package_label", mContext.getResources().getString(me.welvelor.sdk.R.string.app_name));
        // 目标页面不存在时跳转应用详情设置
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            mContext.startActivity(intent);
        } else {
            jumpSetting();
        }
    }

    /**
     * Same resolve-then-launch check as jumpSettingXiaomi, with NEW_TASK set and no extras.
     */
    private void jumpSettingHuawei() {
        Intent intent = new Intent(mContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.huawei.systemmanager"
                , "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            mContext.startActivity(intent);
        } else {
            jumpSetting();
        }
    }

    private void jumpSetting() {
        toSelfSetting(mContext);
    }

    /**
     * Opens the system app details screen through a package: URI for this app. The method is
     * static and takes any Context, and FLAG_ACTIVITY_NEW_TASK is needed when that Context is not
     * an Activity.
     */
    private static void toSelfSetting(Context context) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(mIntent);
    }

    /**
     * Builds a single intent: an explicit component or an action chosen by maker, or the app
     * details action by default. Any exception, such as ActivityNotFoundException when the page
     * does not exist on the device, lands in jumpSetting.
     */
    private void jumpStartInterface() {

        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.equalsIgnoreCase("Xiaomi")) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if (manufacturer.equalsIgnoreCase("Letv")) {
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (manufacturer.equalsIgnoreCase("samsung")) {
                intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung" +
                        ".android.sm.ui.ram.AutoRunActivity"));
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                ComponentName componentName;
                // Checks run from the newest SDK down, so the first bound that holds wins. For
                // example, SDK_INT 27 fails >= 28 and matches >= 26, which picks the second
                // component; SDK_INT 22 falls through to the >= 21 branch.
                if (Build.VERSION.SDK_INT >= 28) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= 26) {
                    // Android 8.0
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else if (Build.VERSION.SDK_INT >= 23) {
                    // Android 6.0
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= 21) {
                    // Android 5.0
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity");
                } else {
                    // Android 4.4
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
                intent.setComponent(componentName);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                // unflattenFromString expands the leading dot of the class part with the package
                // name, which gives the full class name inside that package.
                ComponentName cm = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                intent.setComponent(cm);
            } else if (manufacturer.equalsIgnoreCase("Meizu")) {
                ComponentName cm = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                intent.setComponent(cm);
            } else if (manufacturer.equalsIgnoreCase("OPPO")) {
                ComponentName cm = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                intent.setComponent(cm);
            } else if (manufacturer.equalsIgnoreCase("ulong")) {
                intent.setComponent(new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun" +
                        ".AutoRunListActivity"));
            } else {
                // Unmatched makers get the same app details target as toSelfSetting, but launched
                // inside this try.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            }

            // The only launch point; whatever it throws goes to the catch below.
            mContext.startActivity(intent);
        } catch (Exception e) {
            jumpSetting();
        }
    }
}
