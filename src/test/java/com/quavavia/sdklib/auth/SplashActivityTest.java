/*
 * Robolectric test of SplashActivity: it shows a bitmap image, waits about one second, starts the
 * app's own MAIN action and finishes. The test uses the uptime clock to show that nothing starts
 * at 995 ms after creation and that the next activity has started by 1005 ms.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashImageShownForItsTimeThenTheGameStarted() {
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first child of the content frame is the splash layout, and its first child must be
        // the image.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView shown = (ImageView) layout.getChildAt(0);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        // Idles until 995 ms after creation, whatever time setup took; for example, if setup used
        // 20 ms, the looper advances 975 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 995 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Ten more milliseconds pass the one-second mark; the next activity must be started by
        // then, and the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The next activity is found by an implicit intent whose action is the package name plus
        // ".MAIN", with the default category.
        assertEquals(splash.getPackageName() + ".MAIN", main.getAction());
        assertTrue(main.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue(splash.isFinishing());
    }
}
