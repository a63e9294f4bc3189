/*
 * Robolectric tests of the page screen on the same 1920 by 1080 pixel configuration. JUnit makes a
 * new instance per test, so the field initialisers open a fresh WebActivity on URL each time and
 * reach the inner system WebView, its shadow and its client. Tests call the client's callbacks and
 * press keys directly, then check loads, sizes, visibility and history calls on the shadow.
 */
package com.welsazo.aizhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;
import com.welsazo.android.gameuntangle.R;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class WebActivityTest {
    private static final String URL = "http://live.bilibili.com/";

    private final ActivityController<WebActivity> controller = open();
    private final WebActivity activity = controller.get();
    private final WebView webView = activity.findViewById(R.id.webview);
    /** Under Robolectric the X5 view falls back to the system WebView, which reaches the X5 client. */
    private final android.webkit.WebView page = (android.webkit.WebView) webView.getView();
    private final ShadowWebView shadowPage = shadowOf(page);
    /**
     * Whatever client the activity set on the inner view; tests call its callbacks instead of
     * loading real pages.
     */
    private final WebViewClient client = shadowPage.getWebViewClient();

    private static ActivityController<WebActivity> open() {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", URL)).setup();
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static void assertBetween(float low, float high, float value) {
        // Both bounds are inclusive; ranges are used where the exact step or scroll distance is
        // not pinned.
        assertTrue(low + " <= " + value + " <= " + high, low <= value && value <= high);
    }

    @Test
    public void loadsTheGivenUrlWithScriptsAndStorageAndBlanksOnLeavingUntilReturn() {
        assertEquals(URL, shadowPage.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getDomStorageEnabled());

        client.shouldOverrideUrlLoading(page, "http://m.huya.com/1");
        // Pausing loads empty data, leaving the page blank while the screen is away.
        controller.pause();
        assertEquals("", shadowPage.getLastLoadData().data);
        // The shadow keeps no url for data loads; this stands in for the blank page's.
        page.loadUrl("about:blank");
        controller.resume();
        // The last load before resume was about:blank, so this followed link can only have been
        // loaded again by resume.
        assertEquals("http://m.huya.com/1", shadowPage.getLastLoadedUrl());
    }

    @Test
    public void followedLinksLoadInTheViewSizedByTheWhiteList() {
        assertTrue(client.shouldOverrideUrlLoading(page, "http://mlive.inke.cn/live/1"));
        assertEquals("http://mlive.inke.cn/live/1", shadowPage.getLastLoadedUrl());
        // 607 is 1080 × 9 / 16 with the .5 dropped; the other link below fills the whole 1920×1080
        // screen.
        assertEquals(607, webView.getLayoutParams().width);
        assertEquals(1080, webView.getLayoutParams().height);

        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.douyu.com/1"));
        assertEquals("https://www.douyu.com/1", shadowPage.getLastLoadedUrl());
        assertEquals(1920, webView.getLayoutParams().width);
        assertEquals(1080, webView.getLayoutParams().height);

        // A non-http link is still reported as handled but loads nothing, so the last loaded URL
        // stays the previous one.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent://scan/#Intent;end"));
        assertEquals("https://www.douyu.com/1", shadowPage.getLastLoadedUrl());
    }

    @Test
    public void sslErrorsCancelAndLoadErrorsToastAndBlank() {
        // A one-element array lets the anonymous handler set a flag the test reads, since captured
        // locals must be effectively final.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", new Date(), new Date()), URL));
        assertTrue(cancelled[0]);

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers with a toast and a blank page.
        client.onReceivedError(page, -2, "unreachable", URL);
        assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
        assertEquals("", shadowPage.getLastLoadData().data);
    }

    @Test
    public void arrowsMoveThePointerOrScrollAtTheEdgeAndTheBarHidesAfterTwoSeconds() {
        View pointer = activity.findViewById(R.id.imageView);
        View bar = activity.findViewById(R.id.function_key);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // One step right leaves the pointer at an x from 10 to 29 and shows it with the function
        // bar.
        assertBetween(10, 29, pointer.getX());
        assertEquals(View.VISIBLE, pointer.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Advancing the main looper 2000 ms runs the delayed hide of both views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, pointer.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // At the left edge the pointer cannot move, so the page scrolls left instead, by 1 to 50
        // pixels, taking scrollX below 0.
        pointer.setX(0);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, pointer.getX(), 0);
        assertBetween(-50, -1, page.getScrollX());
        assertEquals(View.VISIBLE, pointer.getVisibility());

        // With 1080 as the screen height, the pointer's bottom sits on the bottom edge, so down
        // scrolls 50 to 99 pixels.
        pointer.setY(1080 - pointer.getHeight());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertBetween(50, 99, page.getScrollY());
    }

    @Test
    public void barStepsThroughHistoryAndCloses() {
        shadowPage.pushEntryToHistory(URL);
        shadowPage.pushEntryToHistory("http://m.huya.com/");
        View last = activity.findViewById(R.id.last_page);
        last.performClick();
        assertEquals(1, shadowPage.getGoBackInvocations());
        activity.findViewById(R.id.next_page).performClick();
        assertEquals(1, shadowPage.getGoForwardInvocations());
        last.performClick();
        assertFalse(activity.isFinishing());
        // goBack counted twice after four presses means one of the last two went back and the
        // other, with nothing behind, finished the activity.
        last.performClick();
        assertEquals(2, shadowPage.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        WebActivity other = open().get();
        other.findViewById(R.id.goback).performClick();
        assertTrue(other.isFinishing());
    }
}
