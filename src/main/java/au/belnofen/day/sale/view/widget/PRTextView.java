/*
 * Swaps the platform typeface for the app's regular or bold face once the view has read its
 * attributes; PRButton reuses the same static helper.
 */
package au.belnofen.day.sale.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import au.belnofen.day.sale.bl.device.DeviceInfo;

/**
 * A TextView in the app's font: the bold face where the text style is bold, the regular one
 * otherwise.
 */
public class PRTextView extends TextView {

	public PRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAppFont(this);
	}

	/**
	 * The faces are the ones MyApplication loads at start-up.
	 */
	static void applyAppFont(TextView view) {
		// Read after super(context, attrs) has run, so it reflects the textStyle from XML. A null
		// typeface counts as not bold.
		Typeface current = view.getTypeface();
		if (current != null && current.isBold()) {
			view.setTypeface(DeviceInfo.getBoldTypeface());
		} else {
			view.setTypeface(DeviceInfo.getRegularTypeface());
		}
	}
}
