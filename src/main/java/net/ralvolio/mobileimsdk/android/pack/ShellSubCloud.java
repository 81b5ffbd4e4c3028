/*
 * Holds a three-field payload that Gson writes under the names data, send_type and oem; oem stays
 * "11" because the constructor never sets it.
 */
package net.ralvolio.mobileimsdk.android.pack;

import com.google.gson.annotations.SerializedName;

public class ShellSubCloud
{
    @SerializedName("data")
    public String data = "";
    @SerializedName("send_type")
    public String send_type = "0";
    @SerializedName("oem")
    public String oem = "11";
    public ShellSubCloud(String sdata, String send) {
        data = sdata;
        send_type = send;
    }
}
