/*
 * Shows a no-network screen and lets the user retry a connection check. A tap on the refresh
 * button hides the message and starts the base activity's load task. The connection callback then
 * either finishes with RESULT_OK or brings back the message and the button.
 */
package au.belnofen.day.sale.view.connectivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.base.PRActivity;
import au.belnofen.day.sale.view.util.UiUtils;

import com.normezo.sdk.NormeZoAnnotations;

@NormeZoAnnotations.NormeZoDontInvokeEventsForListener
public class ConnectivityActivity extends PRActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network);
		findViewById(R.id.refreshNetworkStateBtn).setOnClickListener(this);
		showNetworkProblem();
	}

	@Override
	public void onClick(View v) {
		// Disabling the button and hiding the layout stop a second tap from starting another check
		// until onConnectionChecked enables them again.
		v.setEnabled(false);
		findViewById(R.id.noNetworkLayout).setVisibility(View.GONE);
		startLoadTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onConnectionChecked(boolean isConnected) {
		UiUtils.hideProgress(getWindow().getDecorView());
		if (isConnected) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			findViewById(R.id.refreshNetworkStateBtn).setEnabled(true);
			findViewById(R.id.noNetworkLayout).setVisibility(View.VISIBLE);
		}
	}
}
