// Stand-in for ShareSDK's WechatHandlerActivity (not served by any registry): WeChat itself is not rebuilt; the request comes as plain intent extras.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Intent form: when the intent that starts the activity has the String extra "wx_ext_info"
 * (EXTRA_EXT_INFO), onCreate builds a WXMediaMessage whose mediaObject is a WXAppExtendObject
 * with that extInfo, and hands it to onShowMessageFromWXReq if the boolean extra "wx_show"
 * (EXTRA_SHOW) is true, else to onGetMessageFromWXReq. Without "wx_ext_info" nothing is handed
 * over. The activity then finishes, as it has no screen of its own.
 */
public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_EXT_INFO = "wx_ext_info";
    public static final String EXTRA_SHOW = "wx_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_EXT_INFO)) {
            WXMediaMessage msg = new WXMediaMessage(
                    new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO)));
            if (intent.getBooleanExtra(EXTRA_SHOW, false)) {
                onShowMessageFromWXReq(msg);
            } else {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
