/*
 * Broadcasts a search request for a node on port 10000 up to three times, one second apart, and
 * returns whatever pack has been stored in searchModel by then.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Cdi.Net.Pack.SearchDevicePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetSearchDevice
{
	/**
	 * Cleared at the start of each search; only setSearchModel, called from another thread while
	 * searchDevice sleeps, can fill it.
	 */
	private SearchDevicePack searchModel;  
	
	/**
	 * 搜索互联模块
	 * @param nodeId 节点ID
	 * @return 搜索到的模块，未找到时为null
	 */
	public  SearchDevicePack searchDevice(String nodeId)
	{
		searchModel = null;
		SearchDevicePack pack=new SearchDevicePack(nodeId);
		pack.setBasePack(NetCmdPack.CDINETCMD_SH_SEARCH, 1, pack.getDataLen(),"");
		
		// The whole search takes about three seconds at most and returns null if nothing was
		// stored.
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
			if(searchModel!=null)
			{
				return searchModel;
			}
		}
		return searchModel;
	}

	public SearchDevicePack getSearchModel()
	{
		return searchModel;
	}

	public void setSearchModel(SearchDevicePack searchModel)
	{
		this.searchModel = searchModel;
	}
	
}
