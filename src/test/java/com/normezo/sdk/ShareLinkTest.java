/*
 * Checks short links in share texts against the NormeZoServer, which records each long URL it
 * shortens. The first test reads the WhatsApp share text through ReportScreens.shareText. The
 * second calls the two shortener requests directly with one RetryingHttpClient and shuts it down
 * at the end.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The share page's text from the app's start: the stand-in's WhatsApp share rule opens its page on the deal
 * page, with a short link from the URL shorteners, here the NormeZo stand-in (ShareLinkFallbackTest: none).
 */
public class ShareLinkTest extends ReportScreens {

	@Test
	public void sharePageCarriesTheShortLink() throws Exception {
		String text = shareText();
		Map<String, String> links = normeZo.shortLinks();
		// Exactly one long URL was shortened for the share.
		assertEquals(1, links.size());
		Map.Entry<String, String> link = links.entrySet().iterator().next();
		// the token URL-encoded, as in the plain link: its Base64 padding becomes %3D
		assertTrue(link.getKey(), link.getKey().matches("http://r\\.shortlink\\.example/\\?token=[A-Za-z0-9%]+&a=.*"));
		assertEquals("Deals every day: #DaySale " + link.getValue(), text);
	}

	/**
	 * Each shortener reads its own answer, Bitly's over https even when plain http is forced; the service's
	 * error form for a request without a long URL gives none.
	 */
	@Test
	public void eachShortenerReadsItsAnswerOrNone() {
		RetryingHttpClient client = new RetryingHttpClient();
		String longUrl = "http://r.shortlink.example/?token=a+b/c=&a=DaySale&b=5&";
		String link = new BitlyShortenRequest(longUrl).shorten(client);
		// The server keys each short link by the long URL it was given.
		assertEquals(Collections.singletonMap(longUrl, link), normeZo.shortLinks());
		// UrlShortenRequest yields the same link for the same long URL.
		assertEquals(link, new UrlShortenRequest(longUrl).shorten(client));
		BitlyShortenRequest plain = new BitlyShortenRequest(longUrl);
		plain.setForceHttp(true); // the access token still goes over https
		assertEquals(link, plain.shorten(client));
		// An empty long URL gives null instead of a link.
		assertNull(new BitlyShortenRequest("").shorten(client));
		assertNull(new UrlShortenRequest("").shorten(client));
		client.shutdown();
	}
}
