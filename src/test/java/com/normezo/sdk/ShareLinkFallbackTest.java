/*
 * Points the shortener setting at a port nothing listens on, then checks that the WhatsApp share
 * text keeps the long link and that the NormeZoServer recorded no short links.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/** ShareLinkTest's share page when no URL shortener answers: the text keeps the plain link. */
public class ShareLinkFallbackTest extends ReportScreens {

	@Test
	public void withNoShortenerTheTextKeepsThePlainLink() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("normezo.shortener", "127.0.0.1:" + socket.getLocalPort());
		}
		String text = shareText();
		assertTrue(text, text.startsWith("Deals every day: #DaySale http://r.shortlink.example/?token="));
		assertTrue(normeZo.shortLinks().isEmpty());
	}
}
