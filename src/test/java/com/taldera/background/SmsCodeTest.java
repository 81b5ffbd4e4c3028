package com.taldera.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.taldera.TestApp;
import com.taldera.m.viper.Ui.view.VerifyDialog;
import com.taldera.o2o.receiver.SMSBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/** An SMS from the code gateway fills the open code dialog; one from another sender does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SmsCodeTest {

	@Test
	public void smsFromGatewayFillsCode() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VerifyDialog dialog = new VerifyDialog(host);
		dialog.et.setText("");

		new SMSBroadcastReceiver().onReceive(host, sms("13800000000", "Your code is 654321"));
		assertEquals("", dialog.et.getText().toString());

		new SMSBroadcastReceiver().onReceive(host, sms("10690000000000", "Your code is 123456"));
		assertEquals("123456", dialog.et.getText().toString());
	}

	/** The SMS_RECEIVED intent as the phone delivers it: one GSM SMS-DELIVER PDU, 7-bit text. */
	private static Intent sms(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);                         // no SMSC
		b.write(0x04);                      // SMS-DELIVER
		b.write(from.length());
		b.write(0x81);
		String d = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < d.length(); i += 2)
			b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		b.write(0);                         // PID
		b.write(0);                         // DCS: GSM 7-bit
		for (int i = 0; i < 6; i++) b.write(0x11);
		b.write(0x80);                      // time stamp, zone
		b.write(text.length());
		int acc = 0, bits = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) { b.write(acc & 0xff); acc >>>= 8; bits -= 8; }
		}
		if (bits > 0) b.write(acc & 0xff);
		Intent intent = new Intent(SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
		intent.putExtra("pdus", new Object[] { b.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}
}
