package com.taldera.o2o.work;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Adds query parameters to a url: new UrlLinkBuilder(url).addParameter(k, v).build().
 */
public class UrlLinkBuilder {

	private final StringBuilder mUrl;

	public UrlLinkBuilder(String url) {
		mUrl = new StringBuilder(url == null ? "" : url);
	}

	/**
	 * Appends k=v (both URL-encoded) with '?' or '&' as the url needs; an empty key is skipped.
	 */
	public UrlLinkBuilder addParameter(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}
		String url = mUrl.toString();
		int hash = url.indexOf('#');
		String fragment = "";
		if (hash >= 0) {
			fragment = url.substring(hash);
			mUrl.setLength(hash);
			url = mUrl.toString();
		}
		if (url.indexOf('?') < 0) {
			mUrl.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			mUrl.append('&');
		}
		mUrl.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
		mUrl.append(fragment);
		return this;
	}

	public String build() {
		return mUrl.toString();
	}

	@Override
	public String toString() {
		return build();
	}
}
