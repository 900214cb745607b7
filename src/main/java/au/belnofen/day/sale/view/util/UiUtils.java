/*
 * Collects static view helpers. They toggle a shared progress overlay inside a view tree, send
 * plain text to a preferred installed share app or else to the system chooser, and make a whole
 * string bold for titles.
 */
package au.belnofen.day.sale.view.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import au.belnofen.day.sale.R;
import au.belnofen.day.sale.bl.device.DeviceInfo;

import java.util.List;

public final class UiUtils {

	/**
	 * The given view's tree must contain progressBarLayout; a null view is ignored.
	 */
	public static void showProgress(View v) {
		if (v != null) {
			v.findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
		}
	}

	public static void hideProgress(View v) {
		if (v != null) {
			v.findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
		}
	}

	// Sends the text straight to the first installed app matching a known package prefix,
	// otherwise falls back to the system chooser.
	public static void shareToTwitter(Context context, String text, String chooserTitle) {
		final PackageManager pm = context.getPackageManager();
		final String packageNames[] = new String[] { "com.twitter.android", "com.twidroid", "com.handmark.tweetcaster", "com.thedeck.android" };
		Intent packageIntent = new Intent(Intent.ACTION_SEND);
		packageIntent.setType("text/plain");
		List<ResolveInfo> appList = pm.queryIntentActivities(packageIntent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean packageFound = false;
		// The outer loop walks the prefixes in priority order and stops at the first one any
		// installed app matches. If apps match the second and fourth prefixes, the second wins;
		// startsWith also accepts packages that merely begin with a prefix.
		for (String packageName : packageNames) {
			for (ResolveInfo info : appList) {
				String packName = info.activityInfo.packageName;
				if (packName != null && packName.startsWith(packageName)) {
					packageIntent.setPackage(packName);
					packageFound = true;
					break;
				}
			}
			if (packageFound) {
				break;
			}
		}
		if (!packageFound) {
			// A fresh intent with no package set lets the chooser list every app that handles
			// plain-text sends.
			packageIntent = new Intent(Intent.ACTION_SEND);
			packageIntent.setType("text/plain");
			packageIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(packageIntent, chooserTitle));
		} else {
			packageIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(packageIntent);
		}
	}

	/**
	 * Uses the same selection as shareToTwitter with a single prefix: that app gets the text
	 * directly when it is installed, otherwise the chooser opens.
	 */
	public static void shareToFacebook(Context context, String text, String chooserTitle) {
		final PackageManager pm = context.getPackageManager();
		final String packageNames[] = new String[] { "com.facebook.katana" };
		Intent packageIntent = new Intent(Intent.ACTION_SEND);
		packageIntent.setType("text/plain");
		List<ResolveInfo> appList = pm.queryIntentActivities(packageIntent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean packageFound = false;
		for (String packageName : packageNames) {
			for (ResolveInfo info : appList) {
				String packName = info.activityInfo.packageName;
				if (packName != null && packName.startsWith(packageName)) {
					packageIntent.setPackage(packName);
					packageFound = true;
					break;
				}
			}
			if (packageFound) {
				break;
			}
		}
		if (!packageFound) {
			packageIntent = new Intent(Intent.ACTION_SEND);
			packageIntent.setType("text/plain");
			packageIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(packageIntent, chooserTitle));
		} else {
			packageIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(packageIntent);
		}
	}

	public static SpannableString createBoldText(String text) {
		SpannableString titleText = new SpannableString(text);
		// The span runs from 0 to the text length so every character is bold; for an empty string
		// it covers nothing.
		titleText.setSpan(DeviceInfo.getBoldTypeface(), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return titleText;
	}
}
