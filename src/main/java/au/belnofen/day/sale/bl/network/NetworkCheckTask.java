/*
 * Checks for an active connected network off the main thread, then reports the answer to the
 * listener on the main thread.
 */
package au.belnofen.day.sale.bl.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

public final class NetworkCheckTask extends AsyncTask<Object, Void, Boolean> {

	private NetworkCheckListener listener;

	@Override
	protected final Boolean doInBackground(Object... params) {
		// The listener's context must be non-null when the task runs.
		ConnectivityManager connMgr =
				(ConnectivityManager) listener.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Only an explicit false reports disconnected; any other value reports connected.
		if (Boolean.FALSE.equals(result)) {
			listener.onConnectionChecked(false);
		}
		else {
			listener.onConnectionChecked(true);
		}
	}

	public NetworkCheckTask(NetworkCheckListener listener) {
		this.listener = listener;
	}
}
