/*
 * Holds the values used to start the video SDK; toString prints them as JSON through Gson.
 */
package com.taldera.netvideo;

import com.google.gson.Gson;

/**
 * 应用初始化参数
 *
 */
public class SdkInitParams {
    public String appKey;
    public String accessToken;
    public String openApiServer;
    public String openAuthApiServer;
    public int serverAreaId;
    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
