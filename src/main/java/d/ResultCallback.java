/*
 * Reports async work's result: a payload on success, an int code on failure.
 */
package d;

public interface ResultCallback {
    void onSuccess(Object object);

    void onFailure(int error);
}
