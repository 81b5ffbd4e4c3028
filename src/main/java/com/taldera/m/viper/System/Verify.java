/*
 * Checks a device-bound registration code. getIDHash turns the Wi-Fi MAC address, or ANDROID_ID
 * when no MAC is given, into an uppercase MD5 hex string. verifyId builds the expected code from
 * that hash with four hash functions and compares it with the text of RegFile. verifyOnLine sends
 * the hash to the configured server over UDP; on a reply it writes the returned code to RegFile
 * and asks the application to check again.
 */
package com.taldera.m.viper.System;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.taldera.m.viper.Cdi.Net.Pack.AnsVerifyData;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.HashAlgorithms;
import com.taldera.o2o.app.ViperApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Verify {

	private static final String TAG = "Verify";

	/**
	 * Kept at the root of external storage; verifyId reads this file and verifyOnLine writes it.
	 */
	public static String RegFile = Environment.getExternalStorageDirectory()
			.getPath() + "/smarthomereg.dat";

	private static final int SEED = 13131;

	public Verify(Context mContext) {
		this.mContext = mContext;
	}

	private Context mContext;

	public String getIDHash() {
		String id = null;
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			id = wifi.getConnectionInfo().getMacAddress();
		}
		if (id == null) {
			id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		md.update(id.getBytes(), 0, id.length());

		// 获得加密后的16进制形式MD5字符串
		byte[] md5Mac = md.digest();
		String strMD5 = new String();
		for (int i = 0; i < md5Mac.length; i++) {
			// Masking makes each byte 0..255. Values up to 15 get a leading zero so each byte
			// gives two hex digits (0x0A becomes "0a"), for 32 characters before upper-casing.
			int v = (int) md5Mac[i] & 0xFF;
			if (v <= 0xF) {
				strMD5 += "0";
			}
			strMD5 += Integer.toHexString(v);
		}

		return strMD5.toUpperCase(Locale.ENGLISH);
	}

	// 根据ID校验注册文件中的注册码 0 OK;-1 FAILED;
	public int verifyId() {
		String verify = getIDHash();
		if (verify != null) {
			int h1 = HashAlgorithms.SeedBKDRHash(verify, SEED);
			int h2 = HashAlgorithms.FNVHash1(verify);
			int h3 = HashAlgorithms.RSHash(verify);
			int h4 = HashAlgorithms.java(verify);

			// The expected code is a fixed prefix followed by the four hashes in unpadded hex. A
			// negative hash gives eight hex digits.
			String orgSN = "IDCANDR" + Integer.toHexString(h1)
					+ Integer.toHexString(h2) + Integer.toHexString(h3)
					+ Integer.toHexString(h4);
			try {
				FileReader VerifyFile = new FileReader(RegFile);
				int charIn = -1;
				String fileSn = "";
				// Subtracting and then adding 0x30 leaves each character as it was, so fileSn is
				// the file's exact text; a trailing newline would make the comparison fail.
				while ((charIn = VerifyFile.read()) != -1) {
					charIn -= 0x30;
					fileSn += (char) (charIn + 0x30);
				}

				// Only orgSN is upper-cased, so the file text must already be in upper case to
				// match.
				if (orgSN.toUpperCase(Locale.ENGLISH).equals(fileSn)) {
					Log.i(TAG, "verify OK!");
					VerifyFile.close();
					return 0;
				}
				Log.i(TAG, "verify failed!");
				VerifyFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// -1 covers a mismatch and a missing or unreadable file.
		return -1;
	}

	/**
	 * Always returns -1 at once; the outcome arrives later as toasts and a checkVerified call. The
	 * Handler is bound to the calling thread, which must therefore have a Looper, such as the main
	 * thread.
	 */
	public int verifyOnLine() {

		final Handler handler = new Handler();
		final String destIp = ViperApplication.getInstance().getFnSet().getServerIp();

		new Thread(new Runnable() {

			@Override
			public void run() {
				AnsVerifyData regCmd = new AnsVerifyData();
				regCmd.VerifyData((getIDHash())
						.getBytes());
				regCmd.VerifyData((short) 1);

				byte data[] = regCmd.getData();

				try {
					// If the server does not answer within 3000 ms, a timeout toast is posted and
					// nothing is sent.
					if (!InetAddress.getByName(destIp).isReachable(3000)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext,
										R.string.menu_regOnLineTimeout,
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}

					// The request goes to port 10234 from a local port chosen by the system (0).
					DatagramPacket dp = new DatagramPacket(data,
							regCmd.getDataLen(), InetAddress.getByName(destIp),
							10234);
					DatagramSocket oDs = new DatagramSocket(0);
					oDs.send(dp);
					oDs.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The reply is awaited on fixed local port 10235 in a second thread; receive
				// blocks until a packet arrives, since no timeout is set.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							DatagramSocket rs = new DatagramSocket(10235);

							byte[] db = new byte[1024];
							DatagramPacket rp = new DatagramPacket(db, db.length);

							rs.receive(rp);

							ByteArrayInputStream oBis = new ByteArrayInputStream(
									rp.getData());
							AnsVerifyData ansCmd = new AnsVerifyData();
							String sn = ansCmd.getSnData(oBis);
							// A reply without a serial ends the thread and nothing is written.
							if (sn == null)
								return;

							rs.close();

							try {
								File verifyFile = new File(RegFile);
								if (!verifyFile.exists())
									verifyFile.createNewFile();

								// The file is overwritten, and sync forces it to storage before
								// the success toast and checkVerified, so the new check reads the
								// new code.
								FileOutputStream fos = new FileOutputStream(
										verifyFile);
								fos.write(sn.getBytes());
								fos.flush();
								fos.getFD().sync();
								fos.close();

								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												mContext,
												ViperApplication.viperRes.getString(R.string.menu_regOnLineSuccess)
														+ RegFile,
												Toast.LENGTH_LONG).show();

										ViperApplication.getInstance()
												.checkVerified();

									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// Any IOException, including a failure to bind port 10235, shows the
							// timeout toast.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext,
											R.string.menu_regOnLineTimeout,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		}).start();

		return -1;
	}
}
