package au.belnofen.day.sale.bl.image.cache;

import android.graphics.Bitmap;
import android.support.v4.c.e;

import com.android.volley.toolbox.h;

public final class BitmapLruCache extends e implements h.b {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Size of a bitmap in bytes. For example, 100 rows of 400 bytes gives 40000.
	 */
	@Override
	protected final int b(Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public final Bitmap a(final String url) {
		// The url string is the cache key.
		return (Bitmap) super.a((Object) url);
	}

	@Override
	public final void a(String url, Bitmap bitmap) {
		super.a((Object) url, (Object) bitmap);
	}
}
