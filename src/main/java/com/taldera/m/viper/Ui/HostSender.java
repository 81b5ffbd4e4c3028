/*
 * Holds two optional callbacks, one for a target address being found and one for no target being
 * found. They can be set through the two-argument constructor or through setters that each return
 * this for chaining. Two nested thread types each log the enclosing instance's addr field when
 * run.
 */
package com.taldera.m.viper.Ui;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class HostSender {
	private final static String Tag = "HostSender";
	private String ip;
	private String addr;
	/**
	 * Result codes: 1 stands for a found target and 2 for a target not found.
	 */
	public static final int targetFound = 1;
	public static final int targetNotFound = 2;

	/**
	 * Reads addr from the enclosing HostSender, so it logs whatever value that field holds when
	 * run() executes.
	 */
	private class LanTalkHostProc extends Thread {
		public void run() {
			TkNetSocketOpt.ViperLogI(Tag, "targetAddr is " + addr);
		}
	}

	private class LanTalkSingleHostProc extends Thread {
		public void run() {
			TkNetSocketOpt.ViperLogI(Tag, "targetAddr is " + addr);
		}
	}

	private OnTargetNotFoundListener onTargetNotFoundListener;
	private OnTargetFoundListener onTargetFoundListener;
	
	/**
	 * Leaves both listeners null.
	 */
	public HostSender() {
		this(null, null);
	}
	
	/**
	 * @param OnTargetFoundListener OnTargetFoundListener 监听器
	 * @param OnTargetNotFoundListener OnTargetNotFoundListener 监听器
	 */
	public HostSender(OnTargetFoundListener OnTargetFoundListener, OnTargetNotFoundListener OnTargetNotFoundListener){
		this.onTargetFoundListener = OnTargetFoundListener;
		this.onTargetNotFoundListener = OnTargetNotFoundListener;
	}
	
	/**
	 * @param OnTargetFoundListener OnTargetFoundListener 监听器
	 */
	public HostSender setOnTargetFoundListener(OnTargetFoundListener OnTargetFoundListener){
		this.onTargetFoundListener = OnTargetFoundListener;
		// Returning this lets calls chain, as in new
		// HostSender().setOnTargetFoundListener(a).setOnTargetNotFoundListener(b).
		return this;
	}
	
	/**
	 * @param OnTargetNotFoundListener OnTargetNotFoundListener 监听器
	 */
	public HostSender setOnTargetNotFoundListener(OnTargetNotFoundListener OnTargetNotFoundListener){
		this.onTargetNotFoundListener = OnTargetNotFoundListener;
		return this;
	}
	
	/**
	 * Callback that receives the address of the target that was found.
	 */
	public interface OnTargetFoundListener{
		/**
		 * @param addr
		 */
		public void OnTargetFound(String addr);
	}
	
	/**
	 * Callback with no arguments, for the case where no target was found.
	 */
	public interface OnTargetNotFoundListener{
		public void OnTargetNotFound();
	}
}
