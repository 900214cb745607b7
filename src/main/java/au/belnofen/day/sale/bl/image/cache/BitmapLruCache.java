/*
 * Volley image cache of bitmaps keyed by URL, evicting least recently used ones past the size
 * limit.
 */
package au.belnofen.day.sale.bl.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected final int sizeOf(String url, Bitmap value) {
		// Counts bytes, so maxSize is in bytes: 400-byte rows by 100 rows weigh 40000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public final Bitmap getBitmap(final String url) {
		return super.get(url);
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		super.put(url, bitmap);
	}
}
