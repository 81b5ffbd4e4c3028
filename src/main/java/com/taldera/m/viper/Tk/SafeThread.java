package com.taldera.m.viper.Tk;

/**
 * Thread with a run flag that its run loop polls (isRunFlg). Built on the cloud-talk SafeThread:
 * SafeStart/SafeStop are its safeStart/safeStop under the names this package uses, and both flags
 * are kept equal. Unlike the base, stopping waits for run to end (unless called from the thread
 * itself). A stopped thread cannot be started again; callers create a new one.
 */
public abstract class SafeThread extends com.taldera.cloudtalksdk.newsdk.core.threads.SafeThread {

	protected volatile boolean isRunFlg = false;

	public void SafeStart() {
		safeStart();
	}

	public void SafeStop() {
		safeStop();
	}

	public void TryJoin() {
		tryJoin();
	}

	@Override
	public void tryJoin() {
		if (Thread.currentThread() == this) {
			return;
		}
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void setRunning(boolean running) {
		super.setRunning(running);
		isRunFlg = running;
	}

	public boolean isRunFlg() {
		return isRunFlg;
	}

	public void setRunFlg(boolean runFlg) {
		setRunning(runFlg);
	}
}
