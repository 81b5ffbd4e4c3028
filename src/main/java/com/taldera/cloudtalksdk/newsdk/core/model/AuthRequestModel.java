package com.taldera.cloudtalksdk.newsdk.core.model;

/**
 * cmd 40 to the server: may this phone use cloud talk at this address?
 */
public class AuthRequestModel {
    private int cmd;
    private String addr;
    private String areaid;
    private String phone;
    private String token;

    public AuthRequestModel(int cmd, String addr, String areaid, String phone, String token) {
        this.cmd = cmd;
        this.addr = addr;
        this.areaid = areaid;
        this.phone = phone;
        this.token = token;
    }
}
