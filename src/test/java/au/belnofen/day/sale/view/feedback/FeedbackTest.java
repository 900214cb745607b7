/*
 * Starts the app, opens Feedback from the left menu and presses each feedback button, checking the
 * intent it starts: share texts, the store listing and support e-mails. Each click idles the main
 * looper so its intent has been started before chosen or nextStarted reads it. Every click is
 * followed by exactly one such read. The second test registers share targets with the package
 * manager before the app starts, so the share buttons go to them directly instead of through a
 * chooser.
 */
package au.belnofen.day.sale.view.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FeedbackTest extends AppTest {

	/**
	 * The love-the-app screen shares through a chooser (no social app installed) and opens the
	 * store; the send-feedback screen and the love mail send support e-mails with their type's subject.
	 */
	@Test
	public void feedbackButtonsStartTheirIntents() throws Exception {
		PRContainer container = loveAppScreen();
		assertEquals("I LOVE THIS APP", container.getSupportActionBar().getTitle().toString());
		click(container, R.id.feedbackLoveFacebookLayout);
		// No installed app handles the share, so the intent is wrapped in a chooser and carries no
		// package.
		assertShare(chosen("Share using"), null);
		click(container, R.id.feedbackLoveTwitterLayout);
		assertShare(chosen("Share using"), null);
		click(container, R.id.feedbackLoveGooglePlayLayout);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store button views the app's own listing by its package name.
		assertEquals("market://details?id=au.belnofen.day.sale", store.getDataString());
		click(container, R.id.feedbackLoveMailLayout);
		assertMail(container, FeedbackEmailType.LOVE_MAIL);

		// Goes back to the main feedback screen to reach the send-feedback one.
		container.getSupportFragmentManager().popBackStackImmediate();
		click(container, R.id.feedbackMainFeedbackOptionLayout);
		assertEquals("SEND FEEDBACK", container.getSupportActionBar().getTitle().toString());
		click(container, R.id.feedbackGeneralRequestFeature);
		assertMail(container, FeedbackEmailType.REQUEST_FEATURE);
		click(container, R.id.feedbackGeneralReportBug);
		assertMail(container, FeedbackEmailType.REPORT_BUG);
		click(container, R.id.feedbackGeneralFeedback);
		assertMail(container, FeedbackEmailType.GENERAL_FEEDBACK);
	}

	/** An installed Twitter or Facebook app gets the text directly; the first known name wins. */
	@Test
	public void installedSocialAppGetsTheShareDirectly() throws Exception {
		// The first package matches neither share button, so the checks below show that each
		// button picks its own package, not the first one listed.
		for (String name : new String[] { "com.thedeck.android", "com.twitter.android", "com.facebook.katana" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = name;
			info.activityInfo.name = name + ".Share";
			info.filter = new IntentFilter(Intent.ACTION_SEND);
			info.filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		PRContainer container = loveAppScreen();
		click(container, R.id.feedbackLoveTwitterLayout);
		assertShare(nextStarted(), "com.twitter.android");
		click(container, R.id.feedbackLoveFacebookLayout);
		assertShare(nextStarted(), "com.facebook.katana");
	}

	private static PRContainer loveAppScreen() {
		PRContainer container = startApp().get();
		pickMenuItem(container, LeftMenuItem.FEEDBACK);
		click(container, R.id.feedbackMainLoveAppLayout);
		return container;
	}

	private static void click(PRContainer container, int id) {
		container.findViewById(id).performClick();
		// Idling runs the work the click posted, so its intent has been started before the caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent inside the chooser started next, after checking the chooser's title. */
	private static Intent chosen(String title) {
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The inner intent is the one the user would pick a target for.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void assertShare(Intent share, String pkg) {
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// A null pkg means no target package was set.
		assertEquals(pkg, share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=au.belnofen.day.sale"));
	}

	private static void assertMail(PRContainer container, FeedbackEmailType type) {
		Intent mail = chosen("Send mail using");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Exactly one recipient; the subject is the type's text resource as resolved by the
		// container.
		assertArrayEquals(new String[] { "support@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(container.getString(type.getTextRes()), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
