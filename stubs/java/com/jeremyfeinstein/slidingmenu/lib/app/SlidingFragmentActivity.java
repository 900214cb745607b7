/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
 * (not served by any registry here), written from the app's calls only. It extends appcompat's
 * ActionBarActivity because the app's main screen uses the support action bar. The activity's content
 * view goes above a SlidingMenu and setBehindContentView puts the menu view behind it.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends ActionBarActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		super.setContentView(getSlidingMenu());
	}

	public void setBehindContentView(View view) {
		// Without this call the menu stays empty here, whereas the library's activity throws an
		// IllegalStateException after onCreate.
		getSlidingMenu().setMenu(view);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
