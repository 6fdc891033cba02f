/*
 * Starts the activity under Robolectric and calls the PA bridge object directly, checking the
 * script each call leaves as the WebView's last loaded URL. It expects apps_init to request
 * language setup and readfile to report an empty string.
 */
package hk.com.lanvezo.playmateair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAsksForLanguage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(activity.mWebview).getJavascriptInterface("PA");
        bridge.apps_init();
        assertEquals("javascript:callback_language_setup()", shadowOf(activity.mWebview).getLastLoadedUrl());
        bridge.readfile();
        assertEquals("javascript:readfile_callback(\"\");", shadowOf(activity.mWebview).getLastLoadedUrl());
    }
}
