/*
 * Parses a test-script request from a received datagram and dispatches on the last space-separated
 * word of its command text. The TkTestWsy keyword goes to TkTestWsy, the words zxg, hh and she are
 * dropped, and anything else goes to TkGbTest.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Cdi.Net.Pack.ReqTestScriptPack;
import com.taldera.m.viper.Tk.Test.TkGbTest;
import com.taldera.m.viper.Tk.Test.TkTestWsy;

import java.io.InputStream;
import java.net.DatagramPacket;

/**
 * 测试命令
 */
public class CdiNetTestScriptProc
{
	public static String Tag="SocketTestScriptProc :";

	public static void proc(DatagramPacket DPacket, NetBasePack ABase,InputStream buffer)
	{
		ReqTestScriptPack ReqTestScript = new ReqTestScriptPack(ABase, buffer);
		
		if (ReqTestScript.Cmd<1)
		{
			return;
		}
		
		// The whole word array, not only the last word, is passed to the chosen handler.
		String CmdStirg[] = ReqTestScript.CmdData.split(" ");
		if (CmdStirg[ CmdStirg.length - 1].equals(TkTestWsy.CmdString))
		{
			TkTestWsy.proc(CmdStirg);
		} else if ((CmdStirg[ CmdStirg.length - 1].equals("zxg"))
				|| (CmdStirg[ CmdStirg.length - 1].equals("hh"))
				|| (CmdStirg[ CmdStirg.length - 1].equals("she")))
		{
			// 这些命令不处理
		} else
		{
			TkGbTest.proc(CmdStirg);
		}
	}
}
