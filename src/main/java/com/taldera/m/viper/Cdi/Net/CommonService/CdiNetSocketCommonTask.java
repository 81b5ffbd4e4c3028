/*
 * Consumer thread that drains the listener's queue. Each pass waits up to 5 seconds for a
 * datagram, parses its header into one reused NetBasePack and sends flagged packets through
 * CdiNetCommonProcess.Filter. Every pass then returns the buffer with freeTask, even after an
 * exception.
 */
package com.taldera.m.viper.Cdi.Net.CommonService;

import com.taldera.m.viper.Cdi.Net.DatagramPacketWithIndex;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Tk.SafeThread;

import java.io.ByteArrayInputStream;

public class CdiNetSocketCommonTask extends SafeThread
{
    public static String Tag = "CdiNetSocketCommonTask";
    
    public void run()
    {
		// The one header object is refilled with init for each packet, so a handler that keeps a
		// reference sees it overwritten by the next packet.
		NetBasePack basePack = new NetBasePack();
		DatagramPacketWithIndex dpWI = null;

		while(isRunFlg == true)
		{
			try
			{
				dpWI = CdiNetCommonListener.getTask();
				if(dpWI != null)
				{
					ByteArrayInputStream in = new ByteArrayInputStream(dpWI.dp.getData());
					
					basePack.init(in);
					
					if (basePack.flag == true)
					{
						CdiNetCommonProcess.Filter(dpWI.dp, basePack, in);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Also runs on timeouts, where dpWI is null and freeTask does nothing; clearing
				// dpWI stops a getTask that throws from freeing the previous buffer twice.
				CdiNetCommonListener.freeTask(dpWI);
				dpWI = null;
			}
		}
    }
	
    public void SafeStart()
    {
        super.SafeStart();
    }
}
