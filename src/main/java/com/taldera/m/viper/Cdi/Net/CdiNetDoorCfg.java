/*
 * Searches for and configures a door unit by sending command packets to port 10000 and waiting on
 * mNotify for a reply. req_mode records which request is pending. setSearchResult and
 * SetWriteResult act only when it matches, then clear it and signal mNotify so the waiting send
 * loop returns. A search fills mDoorInfo from the reply packet, while WriteDoor copies a
 * DoorInfoRecord into a DoorCfgPack.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.DoorCfgPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Fn.Device.DoorInfoRecord;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetDoorCfg {
    private DoorInfoRecord mDoorInfo;
    private CdiNetNotifyType mNotify = new CdiNetNotifyType();

    private final int search_door = 1;
    private final int write_door = 2;

    private int req_mode;

    public CdiNetDoorCfg(){

    }

    private void init(int work) {
        this.req_mode = work;
        mNotify.ClearNotifyCommType();
        mNotify.SetNotifyCommType(1);
    }

    //搜索当前门口机
    public DoorInfoRecord SearchDoor() {
        if (!SearchDoor(TkNetSocketOpt.getBroadcastIpAddr())) {
            SearchDoor("255.255.255.255");
        }
        return mDoorInfo;
    }

    //搜索门口机
    private boolean SearchDoor(String strIP) {
        init(search_door);
        mDoorInfo = null;
        NetBasePack basePack = new NetBasePack();
        basePack.setBasePack(NetCmdPack.CDINETCMD_SEARCHDOOR, (short) 1, basePack.getDataLen(), "");

        // Three sends with a 600 ms wait each, so a search gives up after about 1.8 s.
        for (int trycount = 3; trycount > 0; trycount--) {
            TkNetSocketOpt.SendBufByServerSocketDirect(strIP,
                    10000, basePack.getData());
            if (GetNotifyCommType(600) == CdiNetNotifyType.PTLTYPE.REPLY) {
                return true;
            }
        }
        return false;
    }

    //配置门口机
    public int WriteDoor(DoorInfoRecord DoorRec) {
        init(write_door);

        // The packet goes to the record's TargetIP, which setSearchResult fills with the address
        // of the unit that replied.
        String strIP = DoorRec.TargetIP;

        DoorCfgPack pack = new DoorCfgPack();
        pack.OemID = DoorRec.OemID;
        pack.CommunityID = DoorRec.CommunityID;
        pack.doorID = DoorRec.doorID;
        pack.localIP = DoorRec.localIP;

        pack.localMask = DoorRec.localMask;
        pack.localGateWay = DoorRec.localGateWay;
        pack.localServerIP = DoorRec.localServerIP;
        pack.remoteServerIP = DoorRec.remoteServerIP;
        pack.remoteServerDNS = DoorRec.remoteServerDNS;
        pack.sysVolume = DoorRec.sysVolume;
        pack.OpenLockDelay = DoorRec.openlockDelay;
        pack.setBasePack(NetCmdPack.CDINETCMD_WRITEDOOR, (short) 1, pack.getDataLen(), "");

        // Returns 0 on the first reply and -1 after three unanswered 600 ms waits.
        for (int trycount = 3; trycount > 0; trycount--) {
            TkNetSocketOpt.SendBufByServerSocket(strIP,
                    10000, pack.getData());
            if (GetNotifyCommType(600) == CdiNetNotifyType.PTLTYPE.REPLY) {
                return (0);
            }
        }
        return (-1);
    }

    public void SetWriteResult() {
        if (req_mode != write_door) {
            return;
        }
        // Clearing req_mode means any further reply to the same request is ignored.
        req_mode = 0;
        SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
    }

    public void setSearchResult(String strIP, DoorCfgPack doorPack) {
        if (req_mode != search_door) {
            return;
        }
        req_mode = 0;

        // A new record is built from the first accepted reply, with TargetIP set to the sender's
        // address.
        mDoorInfo = new DoorInfoRecord();
        mDoorInfo.OemID = doorPack.OemID;
        mDoorInfo.CommunityID = doorPack.CommunityID;
        mDoorInfo.doorID = doorPack.doorID;

        mDoorInfo.localIP = doorPack.localIP;
        mDoorInfo.localMask = doorPack.localMask;
        mDoorInfo.localGateWay = doorPack.localGateWay;
        mDoorInfo.localServerIP = doorPack.localServerIP;
        mDoorInfo.remoteServerIP = doorPack.remoteServerIP;

        mDoorInfo.remoteServerDNS = doorPack.remoteServerDNS;
        mDoorInfo.sysVolume = doorPack.sysVolume;
        mDoorInfo.openlockDelay = doorPack.OpenLockDelay;

        mDoorInfo.TargetIP = strIP;

        SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
    }

    private void SetNotifyCommType(int stype) {
        mNotify.SetNotifyCommType(stype);
    }

    private Integer GetNotifyCommType(int wait_tmsec) {
        return mNotify.GetNotifyCommType(wait_tmsec);
    }

}
