package com.taldera.m.viper.Cdi.Net;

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
		isSuccess = false;
		SmarthomeControlPack pack=new SmarthomeControlPack(devId,type);
		pack.setBasePack(208, 1, pack.getDataLen(),"");
		for(int i=0;i<3;i++)
		{
			TkNetSocketOpt.SendBufByServerSocketDirect(TkNetSocketOpt.getBroadcastIpAddr(), 10000, pack.getData());
			long time = 1000;
			try
			{
				Thread.sleep(time);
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
