// Stand-in for the Hekr SDK user holder returned by me.welvelor.sdk.Hekr.getHekrUser() (renamed Hekr SDK;
// no registry serves it): the Hekr login token, empty until the SDK logs in (the stand-in never does).
package me.welvelor.sdk;

public class HekrUser {

	private String token = "";

	HekrUser() {
	}

	public String getToken() {
		return token;
	}
}
