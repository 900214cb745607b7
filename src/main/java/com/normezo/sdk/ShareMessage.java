/*
 * Reads a share event's settings from JSON and builds the text to share. parseEvent runs after the
 * superclass parse. It marks the event invalid when its type has no app type; otherwise it reads
 * recipients, a message template, a delay and durations. buildShareMessage later encodes a token,
 * gets a link either directly or from two shortening requests tried in random order, and puts the
 * link into the message. Any failure there is logged and gives null.
 */
package com.normezo.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShareMessage extends EventConfig
{

	/**
	 * Used only to shuffle the order of the shortening requests.
	 */
	private static final Random random = new Random();

	private NormeZoGeneralCons.NormeZoAppType appType;
	private List<String> recipients;
	private String message;
	private long delayMillis;
	private long[] durations;

	@Override
	protected final void parseEvent(final NormeZoAdvancedListener.NormeZoEventTypes eventType, final JSONObject eventData) {

		super.parseEvent(eventType, eventData);
		appType = eventType.getAppType();
		if(appType == null)
		{
			setValid(false);
		}
		else
		{
			// Recipients stay null when "B" is missing, null or an empty array; hasRecipients
			// treats all three as none.
			if(!eventData.isNull("B"))
			{
				JSONArray r = eventData.optJSONArray("B");
				if(r != null && r.length() > 0)
				{
					recipients = new ArrayList<String>(r.length());
					for(int i = 0; i< r.length(); i++)
					{
						recipients.add(i, r.optString(i));
					}
				}
			}
			String m = eventData.optString("C");
			if(TextUtils.isEmpty(m))
			{
				// optString returns an empty string for a missing key, so the default is used for
				// a missing or empty "C". Its "[url]" placeholder is filled in later by
				// buildShareMessage.
				m = "Check out #[app_name] for #Android [url]";
			}
			// The app name goes in with its spaces removed. This is done once, when the event is
			// parsed.
			message = ColumnValues.applyAppName(m, NormeZo.getConf().getAppName().replace(" ", ""));

			if(!eventData.has("F") || eventData.isNull("F")) {
				delayMillis = 0;
			} else {
				// optLong gives 0 for a value that is not a number, which matches the default used
				// for a missing or null "F".
				delayMillis = eventData.optLong("F");
			}

			if(eventData.has("G") && !eventData.isNull("G")) {
				JSONArray dur = eventData.optJSONArray("G");

				if(dur != null && dur.length() > 0) {
					durations = new long[dur.length()];
					for(int i = 0; i < dur.length(); i++) {
						// Entries that are not numbers become 0. durations stays null when "G" is
						// missing, null or empty.
						durations[i] = dur.optLong(i, 0);
					}
				}
			}

		}
	}

	final NormeZoGeneralCons.NormeZoAppType getAppType() {
		return appType;
	}

	final List<String> getRecipients() { return recipients;	};

	final long getDelayMillis() {
		return delayMillis;
	}

	final long[] getDurations()
	{
		return durations;
	}

	final boolean hasRecipients() {	return recipients != null && !recipients.isEmpty(); }

	/**
	 * True for every app type except the single case in the switch; that type gets the unshortened
	 * link.
	 */
	private boolean supportsShareUrl()
	{
		boolean result = true;

		switch(appType)
		{
			//VK gets the plain url instead of a shortened one
			case VK:
				result = false;
				break;
		}

		return  result;
	}

	final String buildShareMessage()
	{
		String result = null;
		try
		{
			//build token
			StringBuilder tok = new StringBuilder();
			// The token's plain form is user id, API key and a newly created client id, joined by
			// semicolons.
			tok.append(NormeZoManager.getInstance().getUserId()).append(';').append(NormeZoManager.getInstance().getApiKey())
				.append(';').append(ColumnValues.createClientId());
			final String token = ColumnValues.encodeToken(tok.toString());
			//if we don't have token, get out of here.
			if(token == null)
			{
				return result;
			}
			//normally we make a short url call, but if supportsShareUrl is false, prepare the standard url
			String shorturl = null;
			if (!supportsShareUrl()) {
				shorturl = buildUrl(token);
			} else {
				//normal call to supply url
				RetryingHttpClient client = null;
				try {
					client = new RetryingHttpClient();
					final String url = buildUrl(token);
					//try both shorteners
					ResponseParser[] parsers = new ResponseParser[]{new BitlyShortenRequest(url),
							new UrlShortenRequest(url)};
					//shuffle the order
					for (int i = parsers.length - 1; i > 0; i--) {
						// With two requests, i is only 1 and nextInt(2) returns 0 or 1, so the
						// pair is either swapped or left in place, each order about half the time.
						int index = random.nextInt(i + 1);
						ResponseParser swap = parsers[index];
						parsers[index] = parsers[i];
						parsers[i] = swap;
					}
					// The first non-empty link wins, and the second request runs only if the first
					// returns nothing. If a request throws, the loop stops, and the plain link is
					// used below.
					for (ResponseParser parser : parsers) {
						shorturl = parser.shorten(client);
						if (!TextUtils.isEmpty(shorturl)) {
							break;
						}
					}
				} catch (Throwable error) {
					Logger.logTaggedError(appType.name(), error);
				} finally {
					if(client != null)
					{
						// The client is shut down on every path once it has been created.
						client.shutdown();
					}
				}
			}
			//if we still don't have a short url, use default method to get it
			if(TextUtils.isEmpty(shorturl))
			{
				shorturl = buildUrl(token);
			}
			//now build the final message
			StringBuilder sb = null;
			if(TextUtils.isEmpty(message))
			{
				sb = new StringBuilder(shorturl);
			}
			else
			{
				sb = new StringBuilder(message);
				// Only the first "[url]" is replaced, and 5 is its length. For example, "Go [url]
				// now" becomes "Go <link> now"; without a placeholder, the link is appended after
				// a space.
				int indexof = sb.indexOf("[url]");
				if(indexof != -1)
				{
					sb.replace(indexof, indexof + 5, shorturl);
				}
				else
				{
					sb.append(' ').append(shorturl);
				}
			}

			result= sb.toString();

		}
		catch (Throwable error)
		{
			Logger.logTaggedError(appType.name(), error);
		}

		return result;

	}

	private String buildUrl(final String token) throws UnsupportedEncodingException
	{
		// Only the token is URL-encoded, as UTF-8; the API key and the type id are inserted as
		// they are.
		return String.format("http://r.shortlink.example/?token=%s&a=%s&b=%s&", URLEncoder.encode(token, "UTF-8"),
				NormeZoManager.getInstance().getApiKey(), getType().getId());
	}
}
