/*
 * Runs a consumer loop that takes packets queued by the listener, parses each base header, and
 * passes packets whose flag is set to the dispatcher.
 */
package com.taldera.m.viper.Cdi.Net.CloudService;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Cdi.Net.DatagramPacketWithIndex;
import com.taldera.m.viper.Tk.SafeThread;

import java.io.ByteArrayInputStream;

public class CdiNetCloudSocketTask extends SafeThread {

	public static String Tag = "CdiNetCloudSocketTask";

	public void run() {
		DatagramPacketWithIndex receiveDP = null;
		// One header object is reused for every packet, so what it holds after init is valid only
		// for the current iteration.
		CloudBasePack base = new CloudBasePack();
		while (isRunFlg) {
			try {
				receiveDP = CdiNetCloudListener.getTask();
				if (receiveDP != null) {
					ByteArrayInputStream stream = new ByteArrayInputStream(
							receiveDP.dp.getData());
					base.init(stream);
					if (base.flag)
						CdiNetCloudProcess.Filter(receiveDP.dp, base, stream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after a timeout (freeTask ignores null) and after a handler throws, so
				// every dequeued buffer goes back to the pool.
				CdiNetCloudListener.freeTask(receiveDP);
				receiveDP = null;
			}
		}
	}
}
