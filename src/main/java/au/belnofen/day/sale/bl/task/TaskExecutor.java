/*
 * Submits an AsyncTask to AsyncTask.THREAD_POOL_EXECUTOR, so tasks started this way run in
 * parallel.
 */
package au.belnofen.day.sale.bl.task;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the shared thread pool, so a task does not wait behind others queued on the
 * serial default executor.
 */
public final class TaskExecutor {

	private TaskExecutor() {
	}

	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
