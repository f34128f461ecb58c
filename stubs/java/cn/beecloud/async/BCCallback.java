// Stand-in for BeeCloud's BCCallback (not served by any registry): receives the outcome of a payment.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
