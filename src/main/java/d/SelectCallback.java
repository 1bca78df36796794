/*
 * Receives the item picked from a list, typed only as Object.
 */
package d;

public interface SelectCallback {
    void onSelect(Object object);
}
