// Stand-in for the Hekr SDK entry class me.welvelor.sdk.Hekr (renamed Hekr SDK; no registry serves it):
// gives the logged-in user (token) and the provisioning factory.
package me.welvelor.sdk;

public class Hekr {

	private static final HekrUser USER = new HekrUser();
	private static final HekrConfig CONFIG = new HekrConfig();

	public static HekrUser getHekrUser() {
		return USER;
	}

	public static HekrConfig getHekrConfig() {
		return CONFIG;
	}
}
