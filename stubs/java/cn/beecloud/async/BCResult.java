// Stand-in for BeeCloud's BCResult (not served by any registry): the result type handed to BCCallback.done.
package cn.beecloud.async;

public interface BCResult {
}
