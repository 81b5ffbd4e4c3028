// Stand-in for the Hekr SDK class me.welvelor.sdk.http.HttpRequest (renamed Hekr SDK; no registry serves it):
// a request with its URL, headers and answer callback, queued on an IHttpClient.
package me.welvelor.sdk.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	private final String url;
	private final HttpResponse response;
	private Map<String, String> headers = new HashMap<String, String>();

	public HttpRequest(String url, HttpResponse response) {
		this.url = url;
		this.response = response;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
