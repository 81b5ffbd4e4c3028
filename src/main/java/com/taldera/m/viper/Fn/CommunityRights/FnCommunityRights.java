/*
 * Binds FnCommunity behaviour to the community rights provider URI and table name, adding nothing
 * else.
 */
package com.taldera.m.viper.Fn.CommunityRights;

import android.content.Context;

import com.taldera.m.viper.Fn.Community.FnCommunity;

public class FnCommunityRights extends FnCommunity  {

	public FnCommunityRights(Context context) {
		super(context,FnCpCommunityRights.URI,FnCpCommunityRights.TABLENAME);
	}

}
