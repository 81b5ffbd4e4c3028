/*
 * Broadcasts a control command for one device on port 10000 up to three times, one second apart,
 * and returns whether setSuccess(true) was called in the meantime.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Cdi.Net.Pack.SmarthomeControlPack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetSmarthomeControl
{
	private boolean isSuccess;            //控制执行状态

	public boolean isSuccess()
	{
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}
	
	/**
	 * 通知互联模块
	 * @param devId 设备ID
	 * @param type 控制类型
	 */
	public  boolean deviceControl(String devId, int type)
	{
		// Reset first so that a success from an earlier command is not reported as the result of
		// this one.
		isSuccess = false;
		SmarthomeControlPack pack=new SmarthomeControlPack(devId,type);
		pack.setBasePack(NetCmdPack.CDINETCMD_SH_CONTROL, 1, pack.getDataLen(),"");
		for(int i=0;i<3;i++)
		{
			TkNetSocketOpt.SendBufByServerSocketDirect(TkNetSocketOpt.getBroadcastIpAddr(), 10000, pack.getData());
			try
			{
				Thread.sleep(1000);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if(isSuccess)
				break;
		}
		return isSuccess;
	}

}
