/*
 * Binds FnCommunity to the community-info provider URI and table name, adding no behaviour of its
 * own.
 */
package com.taldera.m.viper.Fn.CommunityInfo;

import android.content.Context;

import com.taldera.m.viper.Fn.Community.FnCommunity;

/**
 * 信息
 * 
 */
public class FnCommunityInfo extends FnCommunity {

	public FnCommunityInfo(Context context) {
		super(context, FnCpCommunityInfo.URI, FnCpCommunityInfo.TABLENAME);
	}
}
