// Stand-in for the Hekr SDK callback me.welvelor.sdk.http.HttpResponse (renamed Hekr SDK; no registry serves it):
// the answer of an HttpRequest.
package me.welvelor.sdk.http;

import java.util.Map;

public interface HttpResponse {

	void onSuccess(int statusCode, Map<String, String> headers, byte[] response);

	void onError(int statusCode, Map<String, String> headers, byte[] error);
}
