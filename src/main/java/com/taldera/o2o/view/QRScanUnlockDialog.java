/*
 * Dialog that shows a QR code image read from a file path, sized from a given width into head,
 * body and tail sections. It can raise screen brightness while it is shown. createDialog records
 * the brightness at that moment, then builds and shows the dialog. setBrightness then switches off
 * automatic brightness and sets a fixed level. On dismiss, the recorded level and the earlier
 * automatic setting are put back.
 */
package com.taldera.o2o.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Util.QRCodeUtil;
import com.taldera.o2o.utils.BrightnessTools;

public class QRScanUnlockDialog {
    private static final String TAG = QRScanUnlockDialog.class.getSimpleName();

    private Dialog dialog;
    private ImageView imageView;
    private TextView headTextView;
    private RelativeLayout tailLayout, bodyLayout;
    private Context ctx;
    private int currentScreenBrightness;

    public Dialog createDialog(Context ctx, int dialogWidth) {
        this.ctx = ctx;
        // The context must be an Activity because of this cast. The value read here is what
        // restoreBrightness puts back, so it has to be read before setBrightness changes the
        // level.
        currentScreenBrightness = BrightnessTools.getScreenBrightness((Activity)ctx);
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.show();

        View view = LayoutInflater.from(ctx).inflate(R.layout.qr_scan_unlock_dialog, null);
        imageView = (ImageView) view.findViewById(R.id.qr_scan_unlock_iv);
        // The image is loaded from the file at QRCodeUtil.QRIMAGE_PATH each time createDialog
        // runs.
        imageView.setBackgroundDrawable(Drawable.createFromPath(QRCodeUtil.QRIMAGE_PATH));

        dialog.setContentView(view);

        headTextView = (TextView) view.findViewById(R.id.qr_scan_unlock_head);
        tailLayout = (RelativeLayout) view.findViewById(R.id.qr_scan_unlock_tail);
        bodyLayout = (RelativeLayout) view.findViewById(R.id.qr_scan_unlock_body);

        dialog.setCanceledOnTouchOutside(true);//按下空白能取消
        // Restoring on dismiss covers a tap outside as well as cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                restoreBrightness();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        // Height is a fixed multiple of the width, e.g. width 1000 gives height 1304.
        lp.height = (int)(dialogWidth * 1.304225352112676);

        Log.i(TAG, "dialog width:" + lp.width + ",height:" + lp.height);
        dialog.getWindow().setAttributes(lp);

        LinearLayout.LayoutParams headllp = (LinearLayout.LayoutParams) headTextView.getLayoutParams();
        // weight is set to the window width in pixels and then used as the base for the height,
        // e.g. width 1000 gives a head height of 209.
        headllp.weight = lp.width;
        headllp.height = (int) (headllp.weight * 0.20985915492957746);
        headTextView.setLayoutParams(headllp);

        LinearLayout.LayoutParams bodyllp = (LinearLayout.LayoutParams) bodyLayout.getLayoutParams();
        bodyllp.weight = lp.width;
        // The body height equals the width, which makes that section square.
        bodyllp.height = (int) (bodyllp.weight);
        bodyLayout.setLayoutParams(bodyllp);

        LinearLayout.LayoutParams taillp = (LinearLayout.LayoutParams) tailLayout.getLayoutParams();
        taillp.weight = lp.width;
        // For width 1000 the tail height is 94.
        taillp.height = (int) (taillp.weight * 0.09436619718309859);
        tailLayout.setLayoutParams(taillp);

        return dialog;
    }

    public void show(){
        dialog.show();
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Both fields are set by setBrightness; a null activity means there is nothing to restore.
     */
    private boolean autoBrightness;
    private Activity brightnessActivity;

    private void restoreBrightness() {
        if (brightnessActivity == null) {
            return;
        }
        BrightnessTools.setBrightness(brightnessActivity, currentScreenBrightness);
        if (autoBrightness) {
            BrightnessTools.startAutoBrightness(brightnessActivity);
        }
        // Cleared so a later dismiss without a new setBrightness call changes nothing.
        brightnessActivity = null;
    }

    public void setBrightness(Activity activity) {
        brightnessActivity = activity;
        // Whether automatic brightness was on is remembered so that restoreBrightness turns it
        // back on only in that case.
        autoBrightness = BrightnessTools.isAutoBrightness(activity.getContentResolver());
        if(autoBrightness){
            BrightnessTools.stopAutoBrightness(activity);
        }
        BrightnessTools.setBrightness(activity, 255);
    }
}
