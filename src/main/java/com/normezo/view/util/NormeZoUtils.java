package com.normezo.view.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.TextView;

import com.normezo.sdk.NormeZo;

import java.util.Date;
import java.util.List;

/**
 * The Class NormeZoUtils static methods help to handle common functionality.
 */
public class NormeZoUtils {

	/** The Constant TAP_REASON_SDK_LOG_TAG. */
	public static final String TAP_REASON_SDK_LOG_TAG = "NormeZo";

	/**
	 * Checks if is out of bounds.<br>
	 * Checks if user tapped outside of the current view.
	 * 
	 * @param event
	 *            the event representing the specific tap event
	 * @param context
	 *            the context to inspect the view that contains the captured event
	 * @param window
	 *            the window to inspect the view that contains the captured event
	 * @return true, if the event occured outside of the given window's decor view
	 */
	public static boolean isOutOfBounds(MotionEvent event, Context context, Window window) {
		// Event coordinates are relative to the window, so the decor view's size bounds the inside
		// area. The int cast truncates toward zero, so -16.7 becomes -16.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the inside area on every side. With width 1080 and slop 16, x from -16
		// through 1096 counts as inside, and x of 1097 is outside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = window.getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	/**
	 * Sets the text view style.
	 * 
	 * @param textView
	 *            the text view to set the style to
	 * @param setBold
	 *            if to set the text view to be bold
	 */
	public static void setTextViewStyle(TextView textView, boolean setBold) {
		// Passing the current typeface keeps its family and changes only the style.
		if (setBold)
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		else
			textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param view
	 *            the view to set background color to
	 * @param backgroundColor
	 *            the background color
	 */
	public static void setBackgroundColor(View view, int backgroundColor) {
		// A pressed color of 0 is fully transparent, so a clickable view shows no background while
		// pressed.
		setBackgroundColor(view, backgroundColor, 0, 0);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param view
	 *            the view to set background color to
	 * @param backgroundColor
	 *            the background color
	 * @param pressedBackgroundColor
	 *            the pressed background color
	 */
	public static void setBackgroundColor(View view, int backgroundColor, int pressedBackgroundColor) {
		setBackgroundColor(view, backgroundColor, pressedBackgroundColor, 0);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param view
	 *            the view to set background color to
	 * @param backgroundColor
	 *            the background color
	 * @param pressedBackgroundColor
	 *            the pressed background color
	 * @param strokeColor
	 *            the stroke color
	 * 
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setBackgroundColor(View view, int backgroundColor, int pressedBackgroundColor, int strokeColor) {
		final GradientDrawable defaultLayerDrawable = new GradientDrawable();
		defaultLayerDrawable.mutate();
		defaultLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		defaultLayerDrawable.setColor(backgroundColor);

		// Here strokeColor is a color resource id resolved through getColor, unlike in
		// createRoundView. 0 means no stroke; the width is 1 pixel.
		if (strokeColor != 0)
			defaultLayerDrawable.setStroke(1, view.getResources().getColor(strokeColor));

		final StateListDrawable stateListDrawable = new StateListDrawable();
		// The pressed state is added only if the view is clickable at this call.
		if (view.isClickable()) {
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedBackgroundColor));
		}
		// StateListDrawable uses the first state set that matches, and the empty set matches
		// everything. This entry must therefore stay last, or the pressed drawable never shows.
		stateListDrawable.addState(new int[] {}, defaultLayerDrawable);

		// setBackground exists from API 16; earlier versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(stateListDrawable);
		} else {
			view.setBackgroundDrawable(stateListDrawable);
		}
	}

	/**
	 * Find the specific application to share the given message to, if such avilable.
	 * 
	 * @param packageManager
	 *            the package manager
	 * @param packageMatcher
	 *            the package matcher
	 * @return the intent representing the specific application or <code>null<code> if not found
	 */
	public static Intent findIntentForPackage(PackageManager packageManager, String packageMatcher) {
		if (packageMatcher == null) {
			return null;
		}
		final Intent targetSendIntent = new Intent(Intent.ACTION_SEND);
		targetSendIntent.setType("text/plain");
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT.
		final List<ResolveInfo> activitiesList = packageManager.queryIntentActivities(targetSendIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		boolean found = false;
		if (activitiesList != null && !activitiesList.isEmpty()) {
			for (final ResolveInfo resolveInfo : activitiesList) {
				final String activityPackageName = resolveInfo.activityInfo.packageName;
				// This is a prefix match. The first match in query order wins and pins the intent
				// to that package; if nothing matches, the method returns null.
				if (activityPackageName != null && activityPackageName.startsWith(packageMatcher)) {
					targetSendIntent.setPackage(activityPackageName);
					found = true;
					break;
				}
			}
		}
		if (found) {
			return targetSendIntent;
		} else {
			return null;
		}
	}

	/**
	 * Change drawable color.
	 * 
	 * @param drawable
	 *            the drawable
	 * @param color
	 *            the color
	 */
	public static void changeDrawableColor(Drawable drawable, int color) {
		// MULTIPLY turns white into exactly this color and leaves black black. The filter is set
		// on the given instance.
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Generates the feedback email intent.
	 * 
	 * @param emailSubject
	 *            the subject
	 * @return the email intent
	 */
	public static Intent generateEmailIntent(String emailSubject) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { NormeZo.getConf().getSupportEmail() });
		intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		// If building the body throws, the body is left out and the intent keeps its recipient and
		// subject.
		try {
			intent.putExtra(Intent.EXTRA_TEXT, String.format("Date: %s\nTicket #: %s\nDevice: %s\n", new Date(), NormeZo.getUserUniqeId(),
					Build.MODEL));
		} catch (Exception ex) {
		}
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Creates the round view.
	 * 
	 * @param view
	 *            the view
	 * @param backgroundColor
	 *            the background color
	 * @param strokeColor
	 *            the stroke color
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void createRoundView(View view, int backgroundColor, int strokeColor) {

		final GradientDrawable defaultLayerDrawable = new GradientDrawable();
		defaultLayerDrawable.mutate();
		// An oval fills the view bounds, so the background is a circle only on a square view.
		defaultLayerDrawable.setShape(GradientDrawable.OVAL);
		defaultLayerDrawable.setColor(backgroundColor);

		// Here strokeColor is a color value, not a resource id. 0 means no stroke; the width is 3
		// pixels.
		if (strokeColor != 0)
			defaultLayerDrawable.setStroke(3, strokeColor);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(defaultLayerDrawable);
		} else {
			view.setBackgroundDrawable(defaultLayerDrawable);
		}
	}

}
