/*
 * Runs submitted commands on the Android main thread by posting them to one Handler bound to the
 * main Looper, and the enum's single constant makes this a process-wide singleton.
 */
package app.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
	INSTANCE;

	@SuppressLint("ThreadPoolCreation")
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void execute(Runnable command)
	{
		// The command is queued rather than run at once, so it runs later on the main thread,
		// after messages already waiting in the queue, even when execute is called from the main
		// thread.
		mainHandler.post(command);
	}

}
