package com.taldera.cloudtalksdk.newsdk.common;

/**
 * Result of a successful IM login: the terminal id the server gave this client.
 */
public class LoginResult {
    private final int userId;
    private final String account;

    public LoginResult(int userId, String account) {
        this.userId = userId;
        this.account = account;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + userId + ", account=" + account + "}";
    }
}
