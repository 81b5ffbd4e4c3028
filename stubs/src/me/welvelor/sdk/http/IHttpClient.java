// Stand-in for the Hekr SDK interface me.welvelor.sdk.http.IHttpClient (renamed Hekr SDK; no registry serves it):
// the client that runs queued requests.
package me.welvelor.sdk.http;

public interface IHttpClient {

	void add(HttpRequest request);
}
