// Stand-in for the AppFlood SDK's download dispatcher: it runs the enqueued DownloadTasks one
// after another on one background thread.
package com.appflood.download;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A queue of tasks; the first one is running, the others wait their turn.
 */
public class DownloadDispatcher {
	public final LinkedList<DownloadTask> tasks = new LinkedList<DownloadTask>();

	private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "appflood-download");
			thread.setDaemon(true);
			return thread;
		}
	});

	private DownloadTask running;

	/**
	 * Queues the task, and starts it when no other is running.
	 */
	public synchronized void enqueue(DownloadTask task) {
		tasks.add(task);
		if (running == null) {
			scheduleNext();
		}
	}

	/**
	 * Drops the queued tasks for the same address as this one.
	 */
	public synchronized void cancel(DownloadTask task) {
		for (Iterator<DownloadTask> it = tasks.iterator(); it.hasNext();) {
			if (String.valueOf(it.next().url).equals(String.valueOf(task.url))) {
				it.remove();
			}
		}
	}

	/**
	 * Called by a task that succeeded: it leaves the queue and the next one starts.
	 */
	public synchronized void onTaskFinished(DownloadTask task) {
		tasks.remove(task);
		scheduleNext();
	}

	/**
	 * Starts the first queued task, if any.
	 */
	public synchronized void scheduleNext() {
		running = tasks.peek();
		if (running != null) {
			executor.execute(running);
		}
	}
}
