package au.belnofen.day.sale.bl.image;

import android.content.Context;

import com.android.volley.m;

public final class VolleyQueue {

	private static m requestQueue;

	/**
	 * Must run before getRequestQueue or ImageManager.init. Calling it again replaces the queue.
	 */
	public static void init(Context context) {
		requestQueue = com.android.volley.toolbox.m.a(context);
	}

	public static m getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		}
		else {
			throw new IllegalStateException("Volley request queue is not initialized");
		}
	}

}
