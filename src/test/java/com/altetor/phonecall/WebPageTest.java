/*
 * Tests the web page screen opened from the main screen's packlot item. Its WebView must load the
 * fixed admin page with the session cookies stored in CacheUtil, and grant camera access only to
 * that site's origin. It must switch to the error panel only on a main-frame load error and pass
 * Back to the page's history. It must also answer the page's file input with the camera's result.
 * The helpers below build the arguments of the WebView callbacks and do the system's side of the
 * camera.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.dashboard.DashboardFragment;
import com.altetor.phonecall.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

/** The web page (DashboardFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The URL the fragment must load first and must reload from the error panel; it is also the
     * URL of the failing main-frame request.
     */
    private static final String PAGE = "https://new.admin.example/adminh5/#/pages/home/mistake/mistake";
    /** Where the camera was asked to save the last photo. */
    private static Uri output;

    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    @Test
    public void thePageLoadsWithTheSessionRecoversGoesBackAndTakesPhotos() {
        MainActivity main = Host.loginAndOpenMain().get();
        main.findViewById(R.id.item_packlot).performClick();
        Host.waitUntil("the web page", () -> Host.page(main) instanceof DashboardFragment);
        View page = Host.page(main).getView();
        WebView wv = page.findViewById(R.id.wv);
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        // Each cookie must carry the value stored under the same key in CacheUtil, so the page
        // opens with the app's logged-in session.
        assertTrue(cookies, cookies.contains("PHPSESSID=" + CacheUtil.dbGet(Host.app(), "PHPSESSID")));
        assertTrue(cookies, cookies.contains("admin_remember=" + CacheUtil.dbGet(Host.app(), "admin_remember")));

        // the camera and microphone are for the page's own site only
        assertEquals("granted", permission(wv, "https://new.admin.example/"));
        assertEquals("denied", permission(wv, "https://tracker.example/"));

        // a failed image leaves the page; the page's own load error shows the error panel, whose button reloads
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the name-not-resolved
                // description.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // request(false) is for an image on the same host and not for the main frame, so its
        // failure must leave the page shown.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, request(false), error);
        assertEquals(View.GONE, page.findViewById(R.id.ll_error).getVisibility());
        // The same error on the main-frame request for PAGE hides the WebView and shows the error
        // panel.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, request(true), error);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, wv.getVisibility());
        // Loading another URL first shows that the refresh button goes back to PAGE rather than
        // reloading whatever URL is current.
        wv.loadUrl("http://new.admin.example/adminh5/#/pages/other");
        page.findViewById(R.id.bt_shuaxin).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());

        // Back goes back in the page (the key reaches the WebView's key listener)
        shadowOf(wv).setCanGoBack(true);
        // View has no public getter for its key listener, so it is read from View's private
        // fields; this ties the test to those framework field names.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(wv, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(wv, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());

        // the page's file input opens the camera; its result, or its cancel, answers the page
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A camera that returns a content URI in its result data must be answered with that URI
        // alone.
        assertArrayEquals(new Uri[] {photo}, choose(main, wv, Activity.RESULT_OK, new Intent().setData(photo)));
        // a camera that saved the photo where asked answers with no data, or with a thumbnail only
        Uri[] saved = choose(main, wv, Activity.RESULT_OK, null);
        // output is the EXTRA_OUTPUT URI read during this same choose call, so the page must get
        // the place where the camera was asked to save the photo.
        assertArrayEquals(new Uri[] {output}, saved);
        // A result that holds only a "data" extra and no data URI, as a thumbnail would, must
        // still be answered with the saved location.
        saved = choose(main, wv, Activity.RESULT_OK, new Intent().putExtra("data", new Bundle()));
        assertArrayEquals(new Uri[] {output}, saved);
        // A cancel answers the page with null; choose still asserts that the callback ran, so no
        // answer at all would fail.
        assertNull(choose(main, wv, Activity.RESULT_CANCELED, null));
    }

    /** Asks for a file as the page would, and hands the camera's result back as the system would. */
    private static Uri[] choose(MainActivity main, WebView wv, int resultCode, Intent data) {
        // One-element arrays let the lambda record its result; answered tells a null answer apart
        // from no answer at all.
        Uri[][] answer = new Uri[1][];
        boolean[] answered = new boolean[1];
        ValueCallback<Uri[]> callback = value -> {
            answered[0] = true;
            answer[0] = value;
        };
        // Returning true means the client takes over the callback and must call it later; the
        // chooser params are passed as null.
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null));
        // The camera must be started from the activity for a result, so the result can come back
        // through that activity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // Kept in the field so the caller can compare the page's answer with the place the camera
        // was asked to use.
        output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // Delivers the result to the activity's onActivityResult for the request that started this
        // intent, as the system would once the camera closes.
        shadowOf(main).receiveResult(started.intent, resultCode, data);
        assertTrue(answered[0]);
        return answer[0];
    }

    /** Asks for the camera as a page of that origin would; says whether it was granted or denied. */
    private static String permission(WebView wv, String origin) {
        // Starts as "unanswered", so a request the client leaves pending is told apart from a
        // grant or a denial.
        String[] answer = {"unanswered"};
        // The answer is read as soon as this call returns, so only a grant or denial made during
        // the call counts.
        shadowOf(wv).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = "granted";
            }

            @Override
            public void deny() {
                answer[0] = "denied";
            }
        });
        return answer[0];
    }

    /**
     * A GET with no headers, either for PAGE as the main frame or for a logo image on the same
     * host as a subresource.
     */
    private static WebResourceRequest request(boolean page) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(page ? PAGE : "https://new.admin.example/static/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return page;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
