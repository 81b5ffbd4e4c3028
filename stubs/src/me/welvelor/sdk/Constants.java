// Stand-in for the Hekr SDK constants me.welvelor.sdk.Constants (renamed Hekr SDK; no registry serves it):
// the base URL of the Hekr user API, the host the app names elsewhere (runs point it at 127.0.0.1 by hosts file).
package me.welvelor.sdk;

public class Constants {

	public static class UrlUtil {
		public static final String BASE_USER_URL = "https://user-openapi.hekr.me/";
	}
}
