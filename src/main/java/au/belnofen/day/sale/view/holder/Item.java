/*
 * Marker interface with no members; it bounds what Holder can hold.
 */
package au.belnofen.day.sale.view.holder;

public interface Item {}
