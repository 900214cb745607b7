/*
 * Pairs one Item with a key of any type; both start null and change only through the plain
 * setters.
 */
package au.belnofen.day.sale.view.holder;

public final class Holder<T extends Item, K> {
    private T item;

    private K key;

    public final T getItem() {
        return item;
    }

    public final void setItem(T item) {
        this.item = item;
    }

    public final K getKey() {
        return key;
    }

    public final void setKey(K key) {
        this.key = key;
    }
}
