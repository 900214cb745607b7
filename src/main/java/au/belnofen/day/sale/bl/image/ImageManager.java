/*
 * Lazily creates one shared image loader that fetches through the Volley queue and keeps bitmaps
 * in a size-bounded memory cache.
 */
package au.belnofen.day.sale.bl.image;

import au.belnofen.day.sale.bl.image.cache.BitmapLruCache;

import com.android.volley.toolbox.ImageLoader;

public final class ImageManager {

	private static ImageManager instance;

	private ImageLoader imageLoader;

	private ImageLoader.ImageCache imageCache;

	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public final void init(int maxLruCacheMemory) {
		imageCache = new BitmapLruCache(maxLruCacheMemory);
		// VolleyQueue.init must have run first or this throws IllegalStateException; before init,
		// getImageLoader returns null.
		imageLoader = new ImageLoader(VolleyQueue.getRequestQueue(), imageCache);
	}

	/**
	 * Get the image loader created by init
	 * @return
	 */
	public final ImageLoader getImageLoader() {
		return imageLoader;
	}
}
