/*
 * Describes one message as a Gson-mapped record with a per-instance random fingerprint, sender and
 * target ids, a QoS flag and an integer type code. The constructor stores the code of a
 * ShellUType, and getType turns the stored code back into the enum.
 */
package net.ralvolio.mobileimsdk.android.pack;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ShellUdpCloud
{
    @SerializedName("dataContent")
    public String dataContent = "{}";
    public Object data = null;
    @SerializedName("fp")
    public String fp = UUID.randomUUID().toString();    // 消息指纹。可以理解为每条消息的唯一id
    @SerializedName("QoS")
    public boolean QoS = true;                                    // 是否需要QoS支持
    @SerializedName("from")
    public int from = 0;                                // 客户端id
    @SerializedName("to")
    public int to = 0;                                    // 目标客户端id
    @SerializedName("type")
    public int type = -1;

    public ShellUdpCloud(ShellUType shellType)
    {
        type = shellType.val;
    }
    
    /**
     * Scans every ShellUType for a matching val, so type 50 yields RespLogin while an unlisted
     * code such as 9 falls through to UNKNOW.
     */
    public ShellUType getType()
    {
        for (ShellUType shellType : ShellUType.values())
        {
            if (shellType.val == type)
                return shellType;
        }
        return ShellUType.UNKNOW;
    }
}
