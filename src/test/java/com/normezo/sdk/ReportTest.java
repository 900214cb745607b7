/*
 * Runs the app through its rate, feedback and share pages and its feedback screen, then checks
 * what the NormeZoServer received through ReportScreens.sent. A second test sends one request
 * through DefaultHttpExecutor to a local HttpServer that answers 204 with no body.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.view.container.LeftMenuItem;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: the pages' choices and the app's custom events reach the NormeZo stand-in. */
public class ReportTest extends ReportScreens {

	@Test
	public void choicesAndCustomEventsAreReported() throws Exception {
		start();
		pickMenuItem(app, LeftMenuItem.ABOUT);
		choose(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT, R.id.normeZoOption2Btn); // leave feedback
		reported("REQUEST_FOR_RATE_EVENT FEEDBACK"); // before "rate" below stores the type's positive result
		pickMenuItem(app, LeftMenuItem.FEEDBACK);
		// Option 2 of the feedback page is recorded as POSITIVE with sub-result NEGATIVE.
		choose(NormeZoEventTypes.FEEDBACK_EVENT, R.id.normeZoOption2Btn); // bad feedback
		reported("FEEDBACK_EVENT POSITIVE NEGATIVE");
		tap(R.id.feedbackMainLoveAppLayout);
		tap(R.id.feedbackLoveFacebookLayout);
		tap(R.id.feedbackLoveTwitterLayout);
		// These taps only produce custom events, which are reported later together with the VK
		// result.
		tap(R.id.feedbackLoveGooglePlayLayout);
		toDeals();
		// Going to the deals list starts the VK share page, whose options are layouts.
		choose(NormeZoEventTypes.SHARE_APP_TO_VK_EVENT, R.id.normeZoOption2BtnLayout); // remind me later
		reported("SHARE_APP_TO_VK_EVENT POSTPONED", "NEGATIVE_FEEDBACK", "SHARE_APP_TO_FACEBOOK", "SHARE_APP_TO_TWITTER",
				"REPORT_INTERNAL_RATE_EVENT");
	}

	/** The HttpClient executor (API 8) gives an answer without a body, such as 204 No Content, its status. */
	@Test
	public void answerWithoutBodyGivesItsStatus() throws Throwable {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body at all.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		// Routes the request to the local server.
		System.setProperty("normezo.server", "127.0.0.1:" + server.getAddress().getPort());
		RequestParams request = new RequestParams(0L, "user", RuntimeEnvironment.getApplication(), "en_US");
		// Plain http, since the local server speaks no TLS.
		request.setForceHttp(true);
		ApiResponse response = new DefaultHttpExecutor(new DefaultHttpClient()).execute(request, new BufferPool(2048));
		server.stop(0);
		assertEquals(204, response.getStatusCode());
		// A 204 is not treated as success, even though it is a 2xx status.
		assertFalse(response.isSuccess());
	}
}
