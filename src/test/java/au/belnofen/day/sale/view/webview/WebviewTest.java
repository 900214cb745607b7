/*
 * Opens the first electronics deal's page, presses visit store and builds WebviewActivity from the
 * intent that click started. The tests then drive the shadow WebView by hand, pushing history
 * entries and firing load callbacks. With it they check the spinner, in-page links, back and
 * forward, and the intents of the three share buttons.
 */
package au.belnofen.day.sale.view.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.deals.DealsScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The web view the deal page's "visit store" opens. */
public class WebviewTest extends DealsScreens {

	/**
	 * The link of the deal that openStore reaches.
	 */
	static final String URL = "https://www.example.com/deals/101";

	/** Electronics -> first deal -> "visit store", then the activity that intent names. */
	WebviewActivity openStore() throws Exception {
		dealPage(1, -1, 0).findViewById(R.id.btnVisitStore).performClick();
		// The click only records the intent; building the activity from it is what runs
		// WebviewActivity.
		return Robolectric.buildActivity(WebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void loadsTheDealPageThenGoesBackAndForward() throws Exception {
		WebviewActivity web = openStore();
		WebView view = (WebView) web.findViewById(R.id.webview);
		ShadowWebView engine = shadowOf(view);
		assertEquals(URL, engine.getLastLoadedUrl());
		assertEquals("Noise-cancelling headphones", web.getSupportActionBar().getTitle().toString());
		View spinner = web.findViewById(R.id.progressBarLayout);
		// The spinner shows until the first page has finished loading.
		assertEquals(View.VISIBLE, spinner.getVisibility());

		// the page loads (the engine's history is the shadow's to keep); a link in it opens here
		engine.pushEntryToHistory(URL);
		engine.performSuccessfulPageLoadClientCallbacks();
		// Returning true keeps the link inside this view, which loads it itself.
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(view, URL + "/reviews"));
		assertEquals(URL + "/reviews", engine.getLastLoadedUrl());
		waitFor(() -> spinner.getVisibility() == View.GONE);
		engine.pushEntryToHistory(URL + "/reviews");

		web.findViewById(R.id.btnBackword).performClick();
		// Back moves from the reviews entry to the deal page.
		assertEquals(URL, view.getUrl());
		web.findViewById(R.id.btnBackword).performClick();
		// On the first history entry, back does not call goBack again.
		assertEquals(1, engine.getGoBackInvocations());
		web.findViewById(R.id.btnForward).performClick();
		assertEquals(URL + "/reviews", view.getUrl());
	}

	@Test
	public void sharesByMailFacebookAndTwitter() throws Exception {
		WebviewActivity web = openStore();
		web.findViewById(R.id.btnEmail).performClick();
		Intent mail = chosen(web);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("A deal from Day Sale", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Have a look at this deal: Noise-cancelling headphones\n" + URL, mail.getStringExtra(Intent.EXTRA_TEXT));

		// no Facebook app: the chooser
		web.findViewById(R.id.btnFacebook).performClick();
		assertEquals("Found this deal on Day Sale: " + URL, chosen(web).getStringExtra(Intent.EXTRA_TEXT));

		// a Twitter app is installed: straight to it
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "Composer";
		// Registered after the activity was built, yet the button goes straight to this target, so
		// the app looks for it when the button is clicked.
		shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		web.findViewById(R.id.btnTwitter).performClick();
		Intent tweet = shadowOf(web).getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("Great deal on Day Sale: " + URL, tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	static Intent chosen(WebviewActivity web) {
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Returns the intent inside the chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
