/*
 * Applies the same font choice as PRTextView after the Button has read its XML attributes, so a
 * bold button keeps a bold face.
 */
package au.belnofen.day.sale.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app's font, like PRTextView.
 */
public class PRButton extends Button {

	public PRButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		PRTextView.applyAppFont(this);
	}
}
