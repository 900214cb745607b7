/*
 * Supplies a context for a connectivity check and receives its result.
 */
package au.belnofen.day.sale.bl.network;

import android.content.Context;

public interface NetworkCheckListener {

	void onConnectionChecked(boolean connected);

	Context getContext();
}
