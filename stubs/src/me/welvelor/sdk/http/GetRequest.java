// Stand-in for the Hekr SDK class me.welvelor.sdk.http.GetRequest (renamed Hekr SDK; no registry serves it):
// an HTTP GET request.
package me.welvelor.sdk.http;

public class GetRequest extends HttpRequest {

	public GetRequest(String url, HttpResponse response) {
		super(url, response);
	}
}
