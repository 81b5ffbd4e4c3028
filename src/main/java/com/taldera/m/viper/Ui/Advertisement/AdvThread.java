/*
 * Runs one shared background loop. While the volatile running flag is set, it sleeps 100 ms and
 * counts up, and the count goes back to 0 once it reaches 50, so a cycle takes about five seconds.
 */
package com.taldera.m.viper.Ui.Advertisement;

public class AdvThread extends Thread {
	private static final AdvThread advThread = new AdvThread();

	private int count = 0;
	private volatile boolean isRuning = false;
	
	private AdvThread(){	
	}
	
	public static AdvThread getSingleInstance(){
		return advThread;
	}
	
	@Override
	public void run() {
		while(isRuning){
			if(count==50){
				count =0;
			}
			try {
				Thread.sleep(100);
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
		
	public void setRuning(boolean isRuning) {
		this.isRuning = isRuning;
	}
	
	public void SafeStart(){
		if(isRuning==true){
			return;
		}
		isRuning = true;	
		start();
	}	
	
	public void SafeStop(){
		if(isRuning==false){
			return;
		}
		// Clearing the flag ends the loop, and join then waits for run to return, which can take
		// up to one 100 ms sleep.
		isRuning = false;	
		try {
			join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
