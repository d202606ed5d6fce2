/* Stand-in for the DKM channel SDK: the pay callback. */
package cc.dkmpsdk.dkm;

public interface DKMCallback {
    /** The pay screen has closed. */
    void callback();

    /** The order was paid. */
    void callbackAfterPaySucc();
}
