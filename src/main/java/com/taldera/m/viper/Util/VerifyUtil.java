/*
 * Runs an SMS verification flow around one shared VerifyDialog. verify masks the phone and wires
 * the buttons: the send button requests a code through sendVerifyCode and starts the countdown,
 * and the confirm button posts the typed code to user/verify_sms through checkVerifyCode. Results
 * reach OnVerifyListener as success calls or VC_ERROR_* codes. All state is static, so only one
 * dialog, context, phone and listener exist at a time, and each new verify or permissionTip call
 * replaces them.
 */
package com.taldera.m.viper.Util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.m.viper.Ui.view.VerifyDialog;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;

/**
 * 弹出短信验证界面工具类
 */
public class VerifyUtil {

    /**
     * 手机号码为空
     */
    public static final int VC_ERROR_EMPTY_PHONE = 1;
    /**
     * 网络错误
     */
    public static final int VC_ERROR_INVALID_NETWORK = 2;
    /**
     * 验证码错误
     */
    public static final int VC_ERROR_INVALID_CODE = 3;
    /**
     * 验证码不能为空
     */
    public static final int VC_ERROR_EMPTY_CODE = 4;
    /**
     * 未知错误
     */
    public static final int VC_ERROR_UNKNOWN = 5;

    /**
     * The dialog shared by verify and permissionTip; each entry point dismisses and replaces it,
     * and the button handlers and a successful check set it to null so later callbacks skip UI
     * work through their null checks.
     */
    private static VerifyDialog vd;

    /**
     * Set only by verify and cast to Activity for runOnUiThread and the progress dialog, so verify
     * must be given an Activity before a code is sent.
     */
    private static Context mContext;

    /**
     * The phone used for both sending and checking; verify and the public checkVerifyCode
     * overwrite it.
     */
    private static String userPhone;

    /**
     * Progress dialog for the send request; showMyDialog replaces any earlier one, while
     * dismissMyDialog only hides it.
     */
    private static SDDialogProgress mProgress;

    /**
     * 请求回调监听器
     */
    private static OnVerifyListener mOnVerifyListener;

    /**
     * 基本的权限提示
     *
     * @param context
     * @param l
     */
    public static void permissionTip(Context context, final OnClickListener l) {
        //关闭已有的对话框
        if (vd != null) {
            // Any dialog left from verify or an earlier tip is dismissed first, so the new one
            // starts with fresh button listeners.
            vd.dismiss();
            vd = null;
        }
        if (vd == null) {
            vd = new VerifyDialog(context);
        }
        // Hides the code input area so the dialog shows only a notice and two buttons.
        vd.isHidenInputViewRoot(true);

        vd.title.setText("权限提醒");
        vd.phone_tips.setText("为了保障云对讲正常通信，请打开以下权限：");
        vd.msg.setText("1.应用自启动\n2.信任此应用\n3.允许后台运行\n" +
                "若是您不想使用云对讲功能，可以忽略此操作");
        vd.leftBtn.setText("忽略");
        vd.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons cancel and forget the dialog before calling the listener, so the
                // listener can open a new dialog here without it being dismissed again.
                vd.cancel();
                vd = null;
                l.onClickCancel();
            }
        });
        vd.rightBtn.setText("去设置");
        vd.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vd.cancel();
                vd = null;
                l.onClickConfirm();
            }
        });

    }


    /**
     * 验证码验证
     *
     * @param context
     * @param phone    此处传真实的手机号
     * @param listener 返回回调
     */
    public static void verify(Context context, String phone, OnVerifyListener listener) {
        // Context and listener are stored statically for the click handlers and network callbacks
        // to read later; a second verify call replaces them, so a request still in flight reports
        // to the newest listener.
        mContext = context;
        mOnVerifyListener = listener;
        //一次只需要一个
        if (vd != null) {
            if (vd.timer != null) {
                vd.timer.cancelMyself();
            }
            vd.dismiss();
            vd = null;
        }
        vd = new VerifyDialog(context);
        userPhone = phone;
        // Masks the middle digits, e.g. 13800001234 becomes 138****1234; phone must be non-null
        // and at least four characters long or substring throws, and the same masking is repeated
        // after a code is sent.
        String prefix = userPhone.substring(0, 3);
        String suffix = userPhone.substring(userPhone.length() - 4, userPhone.length());
        String newPhone = prefix + "****" + suffix;
        vd.phone_tips.setText("您绑定的手机号为:" + newPhone);
        vd.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old status text; an empty phone sends nothing and reports
                // VC_ERROR_EMPTY_PHONE through onRequestFailed.
                vd.msg.setText("");
                if (TextUtils.isEmpty(userPhone)) {
                    if (mOnVerifyListener != null) {
                        mOnVerifyListener.onRequestFailed(VC_ERROR_EMPTY_PHONE);
                    }
                } else {
                    sendVerifyCode(userPhone);
                }
            }
        });

        vd.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the countdown and drops the dialog without calling the
                // listener, so the caller gets no callback for it.
                if (vd.timer != null) {
                    vd.timer.cancelMyself();
                }
                if (vd != null) {
                    vd.cancel();
                    vd = null;
                }
            }
        });

        vd.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally with VC_ERROR_EMPTY_CODE.
                String verifyCode = vd.et.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    if (mOnVerifyListener != null) {
                        mOnVerifyListener.onVerifyFailed(VC_ERROR_EMPTY_CODE);
                    }
                } else {
                    checkVerifyCode(verifyCode);
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private static void sendVerifyCode(String phone) {
        CommonInterface.requestValidateCode(phone,
                0, new RequestValidateCodeListener() {

                    @Override
                    public void onStart() {
                        showMyDialog("");
                    }

                    @Override
                    public void onFinish() {
                        dismissMyDialog();
                    }

                    @Override
                    public void onFailure() {
                        if (mOnVerifyListener != null) {
                            mOnVerifyListener.onRequestFailed(VC_ERROR_INVALID_NETWORK);
                        }
                    }

                    @Override
                    public void onSuccess(String innerPhone, Sms_send_sms_codeActModel actModel) {
                        // Status 1 counts as sent; any other status is reported as
                        // VC_ERROR_INVALID_CODE through onRequestFailed, while transport failures
                        // give VC_ERROR_INVALID_NETWORK.
                        if (actModel.getStatus() == 1) {
                            //验证码发送成功，开始倒计时并提示
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dialog updates go through the Activity's UI thread; the null
                                    // check skips them if the dialog was cancelled before the
                                    // response arrived.
                                    if (vd != null) {
                                        vd.countDown();
                                        String prefix = userPhone.substring(0, 3);
                                        String suffix = userPhone.substring(userPhone.length() - 4, userPhone.length());
                                        vd.msg.setText("我们给您的手机" + prefix + "****" + suffix + "已经发送了一条短信,请查收");
                                    }
                                }
                            });
                            // Runs on the callback's own thread and can fire before the posted
                            // countdown runnable.
                            if (mOnVerifyListener != null) {
                                mOnVerifyListener.onRequestSuccess();
                            }

                        } else {
                            if (mOnVerifyListener != null) {
                                mOnVerifyListener.onRequestFailed(VC_ERROR_INVALID_CODE);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 校验验证码
     *
     * @param phone
     * @param verifyCode
     * @param listener
     */
    public static void checkVerifyCode(String phone, String verifyCode, OnVerifyListener listener) {
        // Lets a caller check a code without opening a dialog: it sets the shared phone and
        // listener, then reuses the private check, which touches a dialog only if verify left one
        // open.
        userPhone = phone;
        mOnVerifyListener = listener;
        checkVerifyCode(verifyCode);
    }


    private static void checkVerifyCode(String verifyCode) {

        String phone = userPhone;
        final RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("verify_sms");
        // A null or empty stored phone is still sent, as an empty mobile value.
        model.put("mobile", TextUtils.isEmpty(phone) ? "" : phone);
        model.put("sms_verify", verifyCode);

        RequestCallBack callback = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A null parse result gives VC_ERROR_UNKNOWN, status 1 counts as verified and any
                // other status gives VC_ERROR_INVALID_CODE.
                User_dologinActModel result = JsonUtil.json2Object(arg0.result, User_dologinActModel.class);
                if (result != null) {
                    if (result.getStatus() == 1) {

                        /**
                         * 验证通过之后 各种隐藏
                         */
                        if (vd != null && vd.timer != null) {
                            // The countdown is stopped and the dialog cleared before
                            // onVerifySuccess, so the listener sees no dialog left open.
                            vd.timer.cancelMyself();
                        }
                        if (vd != null) {
                            vd.dismiss();
                            vd = null;
                        }

                        if (mOnVerifyListener != null) {
                            mOnVerifyListener.onVerifySuccess();
                        }

                    } else {
                        if (mOnVerifyListener != null) {
                            mOnVerifyListener.onVerifyFailed(VC_ERROR_INVALID_CODE);
                        }
                    }
                } else {
                    if (mOnVerifyListener != null) {
                        mOnVerifyListener.onVerifyFailed(VC_ERROR_UNKNOWN);
                    }
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // Transport failures here are reported as VC_ERROR_INVALID_CODE, unlike the send
                // path.
                if (mOnVerifyListener != null) {
                    mOnVerifyListener.onVerifyFailed(VC_ERROR_INVALID_CODE);
                }
            }
        };
        InterfaceServer.getInstance().requestInterface(model, callback);
    }

    /**
     * 请求回调监听器
     */
    public interface OnVerifyListener {
        /**
         * 获取验证码成功
         */
        void onRequestSuccess();

        /**
         * 获取验证码失败
         *
         * @param errorCode
         */
        void onRequestFailed(int errorCode);

        /**
         * 短信验证通过
         */
        void onVerifySuccess();

        /**
         * 短信验证失败
         *
         * @param errorCode
         */
        void onVerifyFailed(int errorCode);
    }

    /**
     * 自定义点击事件
     */
    public interface OnClickListener {
        /**
         * 确定
         */
        void onClickConfirm();

        /**
         * 取消
         */
        void onClickCancel();
    }


    /**
     * Without a context nothing is shown; any earlier progress dialog is dismissed first so at
     * most one stays open.
     */
    private static void showMyDialog(String pgsTitle) {
        if (mContext == null) {
            return;
        }
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        mProgress = new SDDialogProgress((Activity) mContext);
        mProgress.setTextMsg(pgsTitle);
        mProgress.show();
    }

    /**
     * Only a dialog that is showing is dismissed; the reference is kept until the next
     * showMyDialog replaces it.
     */
    private static void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

}
