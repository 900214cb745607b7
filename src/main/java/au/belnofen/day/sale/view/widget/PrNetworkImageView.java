/*
 * Extends Volley's NetworkImageView to decide, for each requested url, whether the arriving bitmap
 * should fade in. loadImage records the url and whether the image was already cached. onLayout
 * repeats that check once the view has a real size. setImageBitmap runs the fade only for the
 * first non-null bitmap after loadImage, and only when the check found a cache miss.
 */
package au.belnofen.day.sale.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;

import au.belnofen.day.sale.bl.image.ImageManager;
import au.belnofen.day.sale.view.animation.FadeInAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Shows an image loaded through the shared Volley ImageLoader. An image that has to come from the
 * network fades in when it arrives; one already in the cache is shown at once.
 */
public class PrNetworkImageView extends NetworkImageView {

	/**
	 * Kept here because isInCache needs it. It is null before the first loadImage, which makes
	 * isInCache false.
	 */
	private String url;

	// true until the bitmap for url is shown
	private boolean waitingForBitmap;

	// true when the bitmap for url was not in the cache when it was requested
	private boolean fadeIn;

	public PrNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Recycled views may be given a new url; the request for the previous one is cancelled.
	 */
	public final void loadImage(String url) {
		this.url = url;
		waitingForBitmap = true;
		// Checked before setImageUrl, because a cached bitmap may be set during that call and
		// setImageBitmap must already see the answer.
		fadeIn = !isInCache();
		setImageUrl(url, ImageManager.getInstance().getImageLoader());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The layout pass requests the image again with the size the view now has.
		if (waitingForBitmap && changed) {
			// Before layout, getWidth and getHeight are 0, so the first check may have used a
			// different cache key. For example, a 200x100 view is checked again with 200x100 once
			// it is laid out.
			fadeIn = !isInCache();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Volley passes null while the image is still loading. Only the first real bitmap clears
		// the wait, so later bitmaps for the same url never animate.
		if (bitmap != null && waitingForBitmap) {
			waitingForBitmap = false;
			if (fadeIn) {
				Animation animation = new FadeInAnimation(this);
				animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				startAnimation(animation);
			}
		}
	}

	// The same size key NetworkImageView asks the loader for: 0 for a wrap_content side.
	private boolean isInCache() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// A view with no layout params uses its current size on both sides.
		int maxWidth = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : getWidth();
		int maxHeight = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : getHeight();
		return url != null && ImageManager.getInstance().getImageLoader().isCached(url, maxWidth, maxHeight, getScaleType());
	}
}
