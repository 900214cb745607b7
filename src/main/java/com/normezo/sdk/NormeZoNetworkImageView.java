/*
 * Image view that shows either a bundled resource or a remote image. loadUrl records the requested
 * URL and shows a cached drawable at once when there is one. Otherwise it shows the resource and
 * starts a thread that fetches the image, caches it and posts it back. The post applies the image
 * only if the view still wants that URL. The cache is static and shared by all instances under its
 * own lock.
 */
package com.normezo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageView of the rule pages that shows a remote image when the configuration names one, with a
 * resource as the fallback. Fetched images are kept in a static cache until clearCache.
 */
public class NormeZoNetworkImageView extends ImageView {

    /**
     * Grows with every distinct URL fetched and is only emptied by clearCache; every access
     * happens inside synchronized (cache).
     */
    private static final Map<String, Drawable> cache = new HashMap<String, Drawable>();

    /**
     * Written by loadUrl and compared in the posted runnable, which both run on the thread that
     * owns the view.
     */
    private String url;

    public NormeZoNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null url shows the resource. Otherwise the resource is shown until the image is fetched
     * on a background thread, and stays when the fetch fails.
     */
    public void loadUrl(final String urlOrNull, final int defaultResId) {
        this.url = urlOrNull;
        if (urlOrNull == null) {
            setImageResource(defaultResId);
            return;
        }

        Drawable cached;
        synchronized (cache) {
            cached = cache.get(urlOrNull);
        }
        if (cached != null) {
            setImageDrawable(cached);
            return;
        }

        setImageResource(defaultResId);
        // A new thread is started for each uncached load. Two views asking for the same URL at
        // once both fetch it, and the later put replaces the earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = fetch(urlOrNull);
                if (drawable == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(urlOrNull, drawable);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A later loadUrl for another url wins over this one.
                        if (urlOrNull.equals(url)) {
                            setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }

    private Drawable fetch(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 leaves the fallback resource in place.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and getResources gives the
                // drawable the view's density.
                return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
