/*
 * Checks that pay-plugin result broadcasts reach the game only while LLService runs. Status 1
 * becomes a pay event; status 2 becomes a pay failure carrying code 99 and the plugin's message.
 * Once the service is destroyed, the same status 1 broadcast adds nothing.
 */
package com.quavavia.sdklib.open;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import testsupport.Game;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LLServiceTest {

    private static final String ACTION_P_RESULT = "com.valsalor.android.paysdk.plugin.ACTION_P_RESULT";

    @Test
    public void payPluginResultReachesTheGameWhileTheServiceRuns() {
        Game.Events events = new Game.Events();
        Game.start(events);
        ServiceController<LLService> service = Robolectric.buildService(LLService.class,
                new Intent(RuntimeEnvironment.getApplication(), LLService.class)).create().startCommand(0, 1);

        // The null message is sent as the message extra for a success.
        plugin(1, null);
        plugin(2, "card declined");
        service.destroy();
        // Sent after destroy; the list below has no second pay, so no receiver answers it.
        plugin(1, null);

        // Code 99 is not in the broadcast, so the service supplies it for status 2.
        assertEquals(Arrays.asList("pay", "payFail:99:card declined"), events.list);
    }

    private static void plugin(int status, String msg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION_P_RESULT)
                .putExtra("llplugin_p_status", status).putExtra("llplugin_p_msg", msg));
        Game.waitFor("broadcast", () -> true);
    }
}
