/*
 * Static helpers that send UDP datagrams, resolve host names and write logs. Each send has an
 * async form that starts a new thread per call and a Direct form that runs on the caller's thread.
 * SendBufDirect uses a throwaway socket, while the ServerSocket and Cloud variants send through
 * the datagram socket held by the common or cloud listener singleton, so the packet leaves from
 * that listener's port. ViperLogI writes to logcat only while debugsend is true, and ViperLogF
 * appends to hourly files under /sdcard/log/.
 */
package com.taldera.m.viper.Tk;

import android.preference.PreferenceManager;
import android.util.Log;

import com.taldera.m.viper.Cdi.Net.CdiNetBroadcastAddr;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudListener;
import com.taldera.m.viper.Cdi.Net.CommonService.CdiNetCommonListener;
import com.taldera.o2o.app.ViperApplication;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TkNetSocketOpt {
	public static String Tag = "TkNetSocketOpt :";
	/**
	 * Defaults to true, so logcat output is on until init reads the "settings_debug_enable"
	 * preference, which also defaults to true.
	 */
	public static boolean debugsend= true;

	static private final SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The slash makes the day a subdirectory and the hour the file name, so each hour gets its own
	 * .txt file inside a folder per day.
	 */
	static private final SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd/HH");
	private static final String LOG_PATH_SDCARD_DIR = "/sdcard/log/";

	static public void init() {
		debugsend = PreferenceManager.getDefaultSharedPreferences(ViperApplication.getInstance()).getBoolean("settings_debug_enable", true);
	}

	/**
	 * Picks the target. If the fourth byte returned by TkIPv4Util.ipToBytesByInet for selfaddr is
	 * 0, or rptselfport is 0, the packet goes to destaddr:destport; otherwise it goes to
	 * selfaddr:rptselfport.
	 */
	public static void SendBuf(final String selfaddr, final int rptselfport
	        , final String destaddr, final int destport
	        , final byte[] buffer) {
		String addr1;
		int port;
		byte[] ips = TkIPv4Util.ipToBytesByInet(selfaddr);
		if ((ips[3] == 0) || (rptselfport == 0)) {
			addr1 = destaddr;
			port = destport;
	
		} else {
			addr1 = selfaddr;
			port = rptselfport;
		}
		SendBuf(addr1, port, buffer);
	}

    /**
     * Returns silently on a null address or port 0. Otherwise the send runs on a new thread, so
     * this returns before the packet is sent and any error is only logged there.
     */
    public static void SendBuf(final String destID, final int port, final byte[] buffer) {
        if (destID == null || port == 0) {
            return;
        }
        new Thread((new Runnable() {

            public void run() {
                SendBufDirect(destID, port, buffer);
            }
        })).start();
    }
    
    public static void SendBufDirect(final String destID, final int port, final byte[] buffer) {
        if (destID == null || port == 0) {
            return;
        }
        try {
            InetAddress toAddress = InetAddress.getByName(destID);
            DatagramPacket outPacket = new DatagramPacket(buffer, buffer.length, toAddress, port);
            // Port 0 binds an ephemeral local port, and the finally block closes the socket even
            // when send throws.
            DatagramSocket outSocket = new DatagramSocket(0);
            try {
                outSocket.send(outPacket);
            } finally {
                outSocket.close();
            }
        } catch (IOException ex) {
            ViperLogI(Tag, ex.getLocalizedMessage());
        }
    }

    public static InputStream RecvBuf(Socket listener) throws IOException
    {
    	InputStream in = new DataInputStream(listener.getInputStream());
    	return in;
    }
    
    /**
     * Returns null when no local IP is known. Otherwise it gives the mask and local IP to
     * CdiNetBroadcastAddr, runs execCalc and returns the broadcast address it computed.
     */
    public static String getBroadcastIpAddr() {
        CdiNetBroadcastAddr mCdiNetBroadcastAddr;
        mCdiNetBroadcastAddr = new CdiNetBroadcastAddr();
        if(ViperApplication.getInstance().getFnSet().getLocalIp() == null)
        	return null;
        mCdiNetBroadcastAddr.setNetmask(ViperApplication.getInstance().getFnSet().getMaskIp());
        mCdiNetBroadcastAddr.setNetaddr(ViperApplication.getInstance().getFnSet().getLocalIp());
        mCdiNetBroadcastAddr.execCalc();
        return mCdiNetBroadcastAddr.getNetbroadcastaddr();
    }

    public static String getSourceIpAddr(DatagramPacket packet)
    {
       
        return packet.getAddress().getHostAddress();
    }
    
    /**
     * Messages are dropped whenever debugsend is false.
     */
    public static void ViperLogI(String tag,String msg)
    {
    	if(debugsend!=true)
    	{
    		return;
    	}
    	Log.i(tag, msg);
    }

    public static void SendBufByServerSocket(final String destID, final int port, final byte[] buffer) {
        if (destID == null || port == 0) {
            return;
        }
		new Thread((new Runnable() {
			public void run() {
				ViperLogI(Tag, "destID=" + destID+" port:"+port);
				SendBufByServerSocketDirect(destID, port, buffer);
			}
		})).start();
}

public static void SendBufByServerSocketDirect(String desadd, int port, byte[] buffer) {
    if (desadd == null || port == 0) {
        return;
    }
    try {
        InetAddress toAddress = InetAddress.getByName(desadd);
        DatagramPacket outPacket = new DatagramPacket(buffer, buffer.length, toAddress, port);
        // When the listener has no socket, the packet is dropped without a log entry. I/O errors
        // are logged, printed and then swallowed.
        if (CdiNetCommonListener.getSingleInstance().getServerSocket() == null) {
            return;
        }
        CdiNetCommonListener.getSingleInstance().getServerSocket().send(outPacket);
    } catch (IOException ex) {
        ViperLogI(Tag, "SendBroadcast error destIp = " + desadd+" port = "+port);
        System.out.println("SendBroadcast error destIp = " + desadd+" port = "+port);
        ex.printStackTrace();
    }
}

public static void SendBufByCloudSocket(final String destID, final int port, final byte[] buffer) {
    if (destID == null || port == 0) {
        return;
    }
    new Thread((new Runnable() {

        public void run() {
            SendBufByCloudSocketDirect(destID, port, buffer);
        }
    })).start();
}

        /**
         * Unlike the server-socket path, this logs both the bad-argument and the missing-socket
         * cases, and it catches every Exception rather than only IOException.
         */
        public static void SendBufByCloudSocketDirect(String destID, int port, byte[] buffer) {
        if (destID == null || port == 0) {
            ViperLogI(Tag," destID == null || port == 0");
            return;
            
        }
        try {
            InetAddress toAddress = InetAddress.getByName(destID);
            DatagramPacket outPacket = new DatagramPacket(buffer, buffer.length, toAddress, port);
          if (CdiNetCloudListener.getSingleInstance().getServerSocket() == null) {
            	ViperLogI(Tag, "CdiNetCloudListener serversocket null");
                return;
            } 
                CdiNetCloudListener.getSingleInstance().getServerSocket().send(outPacket);
           
        } catch (Exception ex) {
              ViperLogI(Tag," err :"+ ex.getLocalizedMessage());
        }
    }

   /**
    * Returns the resolved address as text, or null when the name cannot be resolved.
    */
   public static String DomainAddresToIP(String DomainAddres) {
        try {
            InetAddress addr = InetAddress.getByName(DomainAddres);
            ViperLogI("Broadcast"," ServIP = " + addr.getHostAddress());
            return addr.getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    } 
         public static void ViperLogF(String Tag, String data) {
            writeLogtoFile(Tag, data); 
        }

    /**
     * Builds the path from the current time and creates the directories and an empty file when
     * they are missing. It then appends one timestamped line; creation and write failures are
     * printed and otherwise ignored.
     */
    private static void writeLogtoFile(String Tag, String data) {

        Date nowtime = new Date();
        String needWriteFile = logfile.format(nowtime);
        String needWriteMessage = logSdf.format(nowtime) + " " + Tag + " " + data;

        // This creates only the base directory; the day subdirectory is made below through
        // getParentFile.
        File dir = new File(LOG_PATH_SDCARD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(LOG_PATH_SDCARD_DIR, needWriteFile.concat(".txt"));
        // 文件名含有日期子目录
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            try {
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
            } finally {
                bufWriter.close();
                filerWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
