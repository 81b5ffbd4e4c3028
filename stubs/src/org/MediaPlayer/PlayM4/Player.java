// Stand-in for the Hikvision PlayM4 decoder class org.MediaPlayer.PlayM4.Player (ships inside the EZVIZ SDK; not served).
// Plain stand-in: reports the call and answers 0 (soft decoding).
package org.MediaPlayer.PlayM4;

import android.util.Log;

public class Player {

	private static final Player INSTANCE = new Player();

	public static Player getInstance() {
		return INSTANCE;
	}

	public int getDecoderType(int port) {
		Log.i("StandIn.PlayM4", "getDecoderType(" + port + ")");
		return 0;
	}
}
