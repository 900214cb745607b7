/*
 * Shows the splash layout and starts a background task that resets the AnalyticsLogger. It then
 * opens PRContainer and finishes within onCreate, so the main screen opens without waiting for
 * that task.
 */
package au.belnofen.day.sale.view.splash;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.log.AnalyticsLogger;
import au.belnofen.day.sale.view.base.PRActivity;
import au.belnofen.day.sale.view.container.PRContainer;

import com.normezo.sdk.NormeZoAnnotations;

/**
 * The splash screen
 *
 */
@NormeZoAnnotations.NormeZoDontInvokeEventsForListener
public class SplashScreen extends PRActivity {

	/**
	 * The background task started together with the splash screen
	 *
	 */
	private final class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected final Void doInBackground(final Void... params) {
			AnalyticsLogger.getInstance().reset();
			return null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logger is reset here before super.onCreate, and again on the background thread in
		// LoadTask.
		AnalyticsLogger.getInstance().reset();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		new LoadTask().execute();
		Intent intent = new Intent(this, PRContainer.class);
		// CLEAR_TOP removes any activities above an existing PRContainer in the task rather than
		// stacking more screens on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once, so super.onKeyDown is never reached for this
			// key.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final Context getContext() {
		return this;
	}
}
