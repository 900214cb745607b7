/*
 * Callback that receives one result of type T.
 */
package au.belnofen.day.sale.bl.image;

public interface ResponseListener<T> {

	void onResponse (T response);
}
