/*
 * Drives MainActivity under Robolectric to check the first-start privacy dialog, the stored
 * FIRST_START flag, and the two-second splash that hands off to WebActivity. Each test builds
 * activities through the helpers, then clicks dialog buttons or advances the main looper clock
 * with idle so posted work runs. Within a test, the preferences file links starts: the flag stored
 * by one start decides whether the next shows the dialog or the splash.
 */
package com.velrator.bscjhnjl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opened under the same name MainActivity is expected to write, so assertions see exactly what
     * it stored.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("NB_First_START", 0);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the most recent dialog shown, or null if none, which the splash tests rely on.
     */
    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs main-looper tasks due within ms; idle(0) flushes work a click handler has already
     * posted.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws if nothing was started, and consumes that intent, so use getNextStartedActivity
     * directly where none is expected.
     */
    private String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsPrivacyDialog() {
        start();
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());
        assertEquals("隐私协议", ((TextView) shadowOf(dialog()).getCustomTitleView()).getText().toString());
        assertEquals("同意", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("拒绝", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void policyLinkOpensBrowser() {
        MainActivity activity = start();
        // The message TextView carries the policy text whose first ClickableSpan must fire an
        // ACTION_VIEW intent.
        TextView message = (TextView) shadowOf(dialog()).getView();
        Spanned text = (Spanned) message.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://share.note.youdao.com/s/H2dmHKdg", intent.getDataString());
    }

    @Test
    public void agreeStoresFlagAndOpensWebActivity() {
        MainActivity activity = start();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prefs.getBoolean("FIRST_START", true));
        assertEquals(WebActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refuseFinishesAndAsksAgainNextStart() {
        MainActivity activity = start();
        AlertDialog first = dialog();
        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        // Refusing must leave no key at all, so the next start is still treated as a first start.
        assertFalse(prefs.contains("FIRST_START"));
        start();
        // A new dialog instance proves the second start asked again rather than reusing the old
        // one.
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void laterStartOpensWebActivityAfterTwoSeconds() {
        prefs.edit().putBoolean("FIRST_START", false).commit();
        // create() alone: setup()'s layout passes would move the clock on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNull(dialog());
        // At 1999 ms nothing has started; the next millisecond crosses the 2000 ms delay.
        idle(1999);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1);
        assertEquals(WebActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        prefs.edit().putBoolean("FIRST_START", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Back followed by destroy must cancel the pending launch, so idling past 2000 ms starts
        // nothing.
        controller.get().onBackPressed();
        controller.destroy();
        idle(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void webActivityLoadsAppPage() {
        prefs.edit().putBoolean("FIRST_START", false).commit();
        MainActivity main = start();
        idle(2000);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent MainActivity sent is reused so WebActivity starts as it would in the app.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the only content child because WebActivity passes it straight to
        // setContentView.
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
