/*
 * Holds an access token and its expiry value as plain strings, with accessors and a text form.
 */
package com.taldera.netvideo.bean;

public class TokenBean {
	private String expried;
	private String token;

	public String getexpried() {
		return expried;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpried(String expried) {
		this.expried = expried;
	}

	@Override
	public String toString() {
		// The expiry value is printed under the label date, not under its field name.
		return "TokenBean{" +
				"token='" + token + '\'' +
				", date='" + expried + '\'' +
				'}';
	}
}
