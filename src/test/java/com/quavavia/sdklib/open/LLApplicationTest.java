/*
 * Checks that a new LLApplication, after Global's init flag, channel and version are cleared,
 * fills them again from the app's SDK config when attachBaseContext and onCreate run. It also
 * becomes Global's context, so the finally puts the Robolectric application back for other tests.
 */
package com.quavavia.sdklib.open;

import android.app.Application;

import com.quavavia.sdklib.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LLApplicationTest {

    @Test
    public void applicationHooksSetTheSdkUpFromTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LLApplication);
        // Cleared first so every value asserted below must have been set by the second
        // application.
        Global.setAppInit(false);
        Global.setChannelId(null);
        Global.setVerCode(0);
        Global.setVerName(null);

        LLApplication second = new LLApplication();
        second.attachBaseContext(app.getBaseContext());
        second.onCreate();
        try {
            assertTrue(Global.isAppInit());
            assertSame(second, Global.getContext());
            assertEquals("1", Global.getChannelId());
            assertEquals("DEFAULT", Global.getSdkFlag());
            assertEquals(3, Global.getVerCode());
            assertEquals("1.0.3", Global.getVerName());
        } finally {
            Global.setContext(app);
        }
    }
}
