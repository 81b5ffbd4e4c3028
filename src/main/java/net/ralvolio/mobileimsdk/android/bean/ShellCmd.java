/*
 * Gson-mapped envelope with a command string and a data string, shaped like the sample JSON below.
 * Unlike the payload classes, it does not extend CmdBase.
 */
package net.ralvolio.mobileimsdk.android.bean;

import com.google.gson.annotations.SerializedName;

public class ShellCmd {
    // {"cmd":"test","data":"your data here"}

    @SerializedName("cmd")
    public String cmd = "";

    @SerializedName("data")
    public String data = "";

    /**
     * Sets only cmd; data keeps its empty-string default until it is assigned.
     */
    public ShellCmd(String cmd_str) {
        super();
        this.cmd = cmd_str;
    }
}
