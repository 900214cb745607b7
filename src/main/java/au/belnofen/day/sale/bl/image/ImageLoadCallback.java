package au.belnofen.day.sale.bl.image;

/**
 * Hooks for a failed request: with no connection, or with any other error.
 */
public interface ImageLoadCallback {
	void onRequestError();
	void onNoConnection();
}
