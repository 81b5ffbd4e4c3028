/*
 * Sends smart-home commands through the IMHandler singleton on background threads and tells a
 * caller's Handler when no reply comes. sendData(Handler, ...) picks the IMHandler call from the
 * mode code. It then waits on a CmdWorker that polls the shared volatile hasResult flag, resending
 * the command up to three times with each wait capped at three seconds. This class only ever sets
 * hasResult to false, so a send counts as answered only when other code sets it true; only then
 * does the loop stop without posting SMART_CONTROL_FAIL.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.os.Handler;
import android.util.Log;

import com.taldera.o2o.utils.LogUtil;

import net.ralvolio.mobileimsdk.android.utils.IMHandler;

public class SmartHomeImHelper {
    /**
     * These are the mode codes passed to sendData. The command groups step by 10 from
     * ALARM_FAILED, and the DDH controls take 81 to 85. SMART_CONTROL_FAIL is the only code this
     * class posts to a Handler.
     */
    public static final int ALARM_FAILED = 0;
    public static final int DISALARM_FAILED = ALARM_FAILED + 10;
    public static final int CANCEL_ALARM_FAILED = ALARM_FAILED + 20;
    public static final int GET_ALARM_FAILED = ALARM_FAILED + 30;
    public static final int DEL_DEVICE_FAILED = ALARM_FAILED + 40;
    public static final int SEARCH_DEVICE_FAILED = ALARM_FAILED + 50;
    public static final int DEVICE_CONTROL_FAILED = ALARM_FAILED + 60;
    public static final int XF_CONTROL_FAILED = ALARM_FAILED + 70;
    public static final int DEVICE_CONTROL_ZIGBEE = ALARM_FAILED + 80;
    public static final int AIR_CONTROL_DDH = ALARM_FAILED + 81;
    public static final int XF_CONTROL_DDH = ALARM_FAILED + 82;
    public static final int DN_CONTROL_DDH = ALARM_FAILED + 83;
    public static final int POWER_CONTROL_DDH = ALARM_FAILED + 84;
    public static final int STATUS_CONTROL_DDH = ALARM_FAILED + 85;
    public static final int SMART_CONTROL_FAIL = ALARM_FAILED + 90;
    /**
     * Sequence number attached to arm and disarm commands; it is guarded by the class lock and
     * kept within 0..10000.
     */
    private static int uuid = 0;
    /*** 网络返回结果 */
    public static volatile boolean hasResult = false;

    /**
     * Runs the given task on a new, unpooled thread; nothing waits for it or reports its outcome.
     */
    public static void sendData(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Makes the online check from a new thread so the caller's thread is never blocked by the
     * IMHandler call.
     */
    public static void sentCheckOnline(final String uid, final String deviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IMHandler.getInstance().sendCheckOnline(uid, deviceId);
            }
        }).start();
    }

    /**
     * 发送控制命令给设备，最多重试3次，均无结果时发送SMART_CONTROL_FAIL
     *
     * @param mHandler
     * @param mode     0表示布防，10表示撤防
     */
    public static void sendData(final Handler mHandler, final int mode, final int sendId,
                                final String... strings) {
        // Cleared on the calling thread before the sender thread starts, so a flag left true by an
        // earlier command cannot end this command's wait at once.
        hasResult = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int seq;
                // The increment and read happen under the class lock, so concurrent arm or disarm
                // sends get distinct numbers; other modes only read the current value. Example:
                // uuid 10000 becomes 10001, which exceeds 10000 and wraps to 0, so seq is 0.
                synchronized (SmartHomeImHelper.class) {
                    if (ALARM_FAILED == mode || DISALARM_FAILED == mode) {
                        uuid++;
                        if (uuid > 10000) {
                            uuid = 0;
                        }
                    }
                    seq = uuid;
                }
                // Up to three attempts, each resending the same command with the same seq; with no
                // reply at all, the failure message comes after roughly nine seconds.
                for (int i = 0; i < 3; i++) {
                    // Each branch reads a fixed number of entries from strings: none for status,
                    // one for alarm, cancel and get, two for device, fresh-air and power control,
                    // three for delete and the DDH climate modes, and four for zigbee. Passing
                    // fewer throws ArrayIndexOutOfBoundsException on this background thread. A
                    // mode matching no branch sends nothing but still waits and retries.
                    if (ALARM_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  发命令布防");
                        IMHandler.getInstance().sendAlarm(sendId, strings[0], seq);
                    } else if (DISALARM_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  发命令撤防");
                        IMHandler.getInstance().sendDisAlarm(sendId, strings[0], seq);
                    } else if (CANCEL_ALARM_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  发命令取消警报");
                        IMHandler.getInstance().sendCancelAlarm(sendId, strings[0]);
                    } else if (GET_ALARM_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  发命令查看警报");
                        IMHandler.getInstance().sendGetAlarm(sendId, strings[0]);
                    } else if (DEL_DEVICE_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  删除设备");
                        IMHandler.getInstance().sendDelDevice(sendId, strings[0], strings[1], strings[2]);
                    } else if (DEVICE_CONTROL_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  家电控制");
                        IMHandler.getInstance().sendDeviceControl(sendId, strings[0], strings[1]);
                    } else if (XF_CONTROL_FAILED == mode) {
                        LogUtil.e("SmartHomeImHelper  新风控制");
                        IMHandler.getInstance().sendXfControl(sendId, strings[0], strings[1]);
                    } else if (DEVICE_CONTROL_ZIGBEE == mode) {
                        LogUtil.e("SmartHomeImHelper  zigbee控制");
                        // strings[2] and strings[3] must be decimal integers; otherwise parseInt
                        // throws NumberFormatException and the thread ends without posting
                        // SMART_CONTROL_FAIL.
                        IMHandler.getInstance().sendZigDeviceControl(sendId, strings[0], strings[1], Integer.parseInt(strings[2]), Integer.parseInt(strings[3]));
                    } else if (AIR_CONTROL_DDH == mode) {
                        LogUtil.e("SmartHomeImHelper  大都会空调控制");
                        Log.i("-limd--", String.format("-AIR_CONTROL_DDH- sendId:%s,strings[0]:%s,strings[1]:%s,strings[2]:%s --", sendId, strings[0], strings[1], strings[2]));
                        // The three DDH climate modes share sendDDHControl and differ only in the
                        // fixed first string argument passed here.
                        IMHandler.getInstance().sendDDHControl(sendId, "4", strings[0], strings[1], strings[2]);
                    } else if (XF_CONTROL_DDH == mode) {
                        LogUtil.e("SmartHomeImHelper  大都会新风控制");
                        Log.i("-limd--", String.format("-XF_CONTROL_DDH- sendId:%s,strings[0]:%s,strings[1]:%s,strings[2]:%s --", sendId, strings[0], strings[1], strings[2]));
                        IMHandler.getInstance().sendDDHControl(sendId, "5", strings[0], strings[1], strings[2]);
                    } else if (DN_CONTROL_DDH == mode) {
                        LogUtil.e("SmartHomeImHelper  大都会地暖控制");
                        Log.i("-limd--", String.format("-DN_CONTROL_DDH- sendId:%s,strings[0]:%s,strings[1]:%s,strings[2]:%s --", sendId, strings[0], strings[1], strings[2]));
                        IMHandler.getInstance().sendDDHControl(sendId, "6", strings[0], strings[1], strings[2]);
                    } else if (POWER_CONTROL_DDH == mode) {
                        LogUtil.e("SmartHomeImHelper  大都会总闸控制");
                        Log.i("-limd--", String.format("-POWER_CONTROL_DDH- sendId:%s,strings[0]:%s,strings[1]:%s --", sendId, strings[0], strings[1]));
                        IMHandler.getInstance().sendPowerDDHControl(sendId, strings[0], strings[1]);
                    } else if (STATUS_CONTROL_DDH == mode) {
                        LogUtil.e("SmartHomeImHelper  大都会状态控制");
                        Log.i("-limd--", String.format("-STATUS_CONTROL_DDH- sendId:%s --", sendId));
                        IMHandler.getInstance().sendStatusDDHControl(sendId);
                    }
                    // A fresh worker per attempt polls hasResult; join returns as soon as the
                    // worker sees true, or after 3000 ms.
                    CmdWorker worker = new CmdWorker();
                    worker.start();
                    try {
                        /*** 超过3秒没等到network service返回结果，就停止等待 */
                        worker.join(3000);
                    } catch (InterruptedException e) {
                        worker.interrupt();
                        e.printStackTrace();
                    }
                    // After a timeout, the interrupt stops a worker still sleeping in its poll
                    // loop, so an attempt leaves no polling thread behind; on a worker that has
                    // already ended it has no effect.
                    worker.interrupt();
                    // Checked after each attempt, so a reply that arrives during any wait stops
                    // further resends and suppresses the failure message.
                    if (hasResult) {
                        return;
                    }
                }
                // Reached only when all three waits ended with hasResult still false; the Handler
                // delivers the message on its own looper thread.
                mHandler.sendEmptyMessage(SMART_CONTROL_FAIL);
            }
        }).start();

    }

    /**
     * Polls hasResult every 10 ms until it turns true; interrupt() during sleep throws
     * InterruptedException, which is caught and ends the thread.
     */
    static class CmdWorker extends Thread {
        private boolean exit = false;

        @Override
        public void run() {
            try {
                while (!hasResult) {
                    sleep(10);
                }
                exit = hasResult;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
