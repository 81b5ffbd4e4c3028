/*
 * Thread that loops the asset musicalarm.wav on the alarm stream for a set number of seconds or
 * until stopped. Other threads steer it through volatile fields. Pause, resume and stop commands
 * are read every half second. resetRunTime restarts the countdown, and getRunStatus reports
 * whether playback is under way.
 */
package com.taldera.m.viper.Fn.CenterAlert;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import com.taldera.o2o.app.ViperApplication;

public class SecurityAlarmSoundPlay extends Thread
{
	private int defaultTimeSec;
	private volatile int runTimeSec;
	private volatile int runCmd ; // 0-空操作 1-暂停 2-恢复 3-停止
	private final int RUNCMD_NULL = 0; // 空操作 
	private final int RUNCMD_PAUSE = 1; // 暂停 
	private final int RUNCMD_RESUME = 2; // 恢复 
	private final int RUNCMD_STOP = 3; // 停止 
	private volatile boolean runStatus;
	private MediaPlayer alarmMediaPlayer; // 播放报警声音
	
	public SecurityAlarmSoundPlay(int _timeSec)
	{
		defaultTimeSec = _timeSec;
		runCmd = RUNCMD_NULL;
	}
	
	@Override
	public void run()
	{
		AssetManager am = ViperApplication.getInstance().getAssets();
		AssetFileDescriptor fd = null;
		
		runStatus = true;
		runTimeSec = defaultTimeSec * 2; // 每段运行半秒，故按秒数乘2
		try
		{
			fd = am.openFd("musicalarm.wav");
			alarmMediaPlayer = new MediaPlayer();
			alarmMediaPlayer.setDataSource(fd.getFileDescriptor(),
			fd.getStartOffset(), fd.getLength());
			alarmMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			alarmMediaPlayer.setLooping(true);
			alarmMediaPlayer.prepare();
			alarmMediaPlayer.start();

			// Example: 100 seconds gives 200 half-second ticks; STOP ends the loop at the next
			// check, within about 500 ms.
			while (runTimeSec != 0 && runCmd != RUNCMD_STOP)
			{
				if (runCmd == RUNCMD_PAUSE)
				{
					alarmMediaPlayer.pause();
					// clearCmd resets only if the command is still PAUSE, so a command set
					// meanwhile by another thread is kept for the next tick.
					clearCmd(RUNCMD_PAUSE);
				}
				else if (runCmd == RUNCMD_RESUME)
				{
					alarmMediaPlayer.start();
					clearCmd(RUNCMD_RESUME);
				}
				sleep(500);
				runTimeSec--;
			}
			alarmMediaPlayer.stop();
			alarmMediaPlayer.release();
			
			runCmd = RUNCMD_NULL;
			runStatus = false;
		}
		catch (Exception e)
		{
			// runStatus goes false on failure, so the next playAlarmSound replaces this thread.
			runStatus = false;
			e.printStackTrace();
		}
		finally
		{
			if (fd != null)
			{
				try
				{
					fd.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void clearCmd(int _cmd)
	{
		if (runCmd == _cmd)
		{
			runCmd = RUNCMD_NULL;
		}
	}

	/**
	 * Extends playback to a full default duration from now while the thread runs.
	 */
	public void resetRunTime()
	{
		runTimeSec = defaultTimeSec * 2;
	}
	
	public void pauseAlarmSound()
	{
		runCmd = RUNCMD_PAUSE;
	}

	public void resumeAlarmSound()
	{
		runCmd = RUNCMD_RESUME;
	}
	
	public synchronized void safeStop()
	{
		runCmd = RUNCMD_STOP;
	}
	
	public boolean getRunStatus()
	{
		return runStatus;
	}
}
