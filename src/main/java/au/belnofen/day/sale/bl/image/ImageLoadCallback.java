package au.belnofen.day.sale.bl.image;

/**
 * Hooks for the start and the end of an image request.
 */
public interface ImageLoadCallback {
	void onRequestStart();
	void onRequestFinish();
}
