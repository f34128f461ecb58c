/*
 * Opens WebviewActivity through Hosting with a URL in the web_url extra and checks, through
 * ShadowWebView, how the page loads addresses, keeps link taps inside, walks its history on Back
 * and reports load errors. open() stores the activity and its WebView in fields that the tests and
 * back() share.
 */
package com.ixnenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixnenex.Hosting;
import com.ixnenex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private WebviewActivity page;
    private WebView web;

    @After
    public void tearDown() {
        Hosting.stop();
    }

    private void open(String url) {
        // Built as an explicit intent so that Hosting.open can launch it, and stop() destroys it
        // in tearDown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("web_url", url);
        page = Hosting.open(WebviewActivity.class, intent).get();
        web = (WebView) page.findViewById(R.id.webview);
    }

    private boolean back() {
        // Calls onKeyDown directly with a Back key-down event; the return value says whether the
        // key was handled.
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void anAddressWithoutSchemeLoadsOverHttpAndLinksStayInside() {
        open("example.org/live.html");
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://example.org/live.html", shadow.getLastLoadedUrl());

        // true means the client took the link over, and the last loaded URL shows it was loaded in
        // this same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/next.html"));
        assertEquals("http://example.org/next.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosingAndALoadErrorToasts() {
        open("http://example.org/a.html");
        ShadowWebView shadow = shadowOf(web);
        // Back is expected to call goBack once while history remains, and to finish the page only
        // after canGoBack is forced false.
        shadow.pushEntryToHistory("http://example.org/a.html");
        shadow.pushEntryToHistory("http://example.org/b.html");

        assertTrue(back());
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        assertTrue(back());
        assertTrue(page.isFinishing());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the description; any load failure
        // should produce the toast.
        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", "http://example.org/a.html");
        assertEquals("网络连接失败 ,请连接网络。", ShadowToast.getTextOfLatestToast());
    }
}
