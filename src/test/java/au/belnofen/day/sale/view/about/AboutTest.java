/*
 * Opens the About page from the left menu and checks the version text. It then clicks each link
 * and reads the intent it started through nextStarted, which skips the SDK's own activities. Every
 * click idles the main looper so the handler's start is recorded before the intent is read.
 */
package au.belnofen.day.sale.view.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import au.belnofen.day.sale.AppTest;
import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;
import au.belnofen.day.sale.view.container.PRContainer;

import org.junit.Test;

public class AboutTest extends AppTest {

	/** The About page shows the version; each link opens its address, Contact us a support e-mail. */
	@Test
	public void aboutPageShowsVersionAndOpensItsLinks() throws Exception {
		PRContainer container = startApp().get();
		pickMenuItem(container, LeftMenuItem.ABOUT);
		assertEquals("Version 1.0", ((TextView) container.findViewById(R.id.txtVersion)).getText().toString());

		assertOpens(container, R.id.btnVideo, "http://www.youtube.com/watch?v=wCoyDPtuTm4&feature=youtu.be");
		assertOpens(container, R.id.btnFacebook, "http://www.facebook.com/ExampleCompany");
		assertOpens(container, R.id.btnVisitSite, "http://blog.company.example/");
		assertOpens(container, R.id.btnTerms, "http://www.company.example/terms.aspx");
		assertOpens(container, R.id.iconsProvidedByTxt, "http://www.company.example/attribution.aspx");

		// Contact us starts a chooser, so the send intent is checked inside its EXTRA_INTENT.
		click(container, R.id.btnContactUs);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Contact us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/**
	 * Each call consumes the next started intent, so the links are checked in click order and any
	 * other start in between would shift the results.
	 */
	private static void assertOpens(PRContainer container, int id, String url) {
		click(container, id);
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(url, link.getDataString());
	}

	private static void click(PRContainer container, int id) {
		container.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
