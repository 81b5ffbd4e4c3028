/*
 * Listens for incoming SMS broadcasts, decodes each PDU in the extras into an SmsMessage and, when
 * the sender matches one fixed number, takes the last six characters of the body as a code. The
 * code goes to a single static MessageListener only if Integer.parseInt accepts it, so the
 * listener must be registered through setOnReceivedMessageListener before a message arrives.
 */
package com.taldera.o2o.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other exception, such as a null action or a body shorter than six characters, is
        // swallowed here and stops processing of the remaining PDUs.
        try {
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                Log.e("SMS***", "sms  sms    sms");
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                for (Object pdu : pdus) {
                    byte[] data = (byte[]) pdu;
                    SmsMessage sms = SmsMessage.createFromPdu(data);
                    String sender = sms.getDisplayOriginatingAddress();

                    String content = sms.getDisplayMessageBody();
                    Log.e("SMS***", sender);
                    if ("10690000000000".equals(sender)) {
                        // 验证码为短信末尾6位
                        String code=content.substring(content.length()-6,content.length());
                        // A code such as 12a456 makes parseInt throw, so the listener is skipped;
                        // if no listener is set, the failed call on null is caught here too.
                        try {
                            Integer.parseInt(code);
                            mMessageListener.onReceived(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }


            }
        } catch (Exception e) {
        }
    }
    /**
     * 接收短信接口
     */
    public interface MessageListener {
        void onReceived(String message);
    }

    /**
     * SMS广播监听
     */
    private static MessageListener mMessageListener;
    public static void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }
}
