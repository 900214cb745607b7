/*
 * Holds one process-wide Volley request queue, built by init and handed out by getRequestQueue.
 */
package au.belnofen.day.sale.bl.image;

import android.content.Context;

import com.android.volley.RequestQueue;

public final class VolleyQueue {

	private static RequestQueue requestQueue;

	public static void init(Context context) {
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		// Fails fast when init has not run instead of returning null.
		if (requestQueue != null) {
			return requestQueue;
		}
		else {
			throw new IllegalStateException("Volley request queue is not initialized");
		}
	}

}
