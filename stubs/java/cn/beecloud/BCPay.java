// Stand-in for BeeCloud's payment entry point (not served by any registry): billing is not rebuilt, so no money moves; pay answers FAIL (unpaid) unless a test asked for another result.
package cn.beecloud;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

/**
 * pay(...) answers once through the callback, posted to the main looper: BCPayResult.RESULT_FAIL,
 * or RESULT_CANCEL when there is no activity to pay from (null or finishing). The other arguments
 * are not checked. setNextResultForTest sets the answer of the next pay call only; the app itself
 * never calls it.
 */
public final class BCPay {

    private static String nextResult;

    private BCPay() {
    }

    public static void pay(Activity activity, String channel, String title, String billNum,
            int totalFen, final BCCallback callback) {
        final String result;
        synchronized (BCPay.class) {
            if (nextResult != null) {
                result = nextResult;
                nextResult = null;
            } else if (activity == null || activity.isFinishing()) {
                result = BCPayResult.RESULT_CANCEL;
            } else {
                result = BCPayResult.RESULT_FAIL;
            }
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(result));
            }
        });
    }

    /**
     * For tests only: the next pay call answers this result (e.g. BCPayResult.RESULT_SUCCESS)
     * instead of the default. null clears it.
     */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }
}
