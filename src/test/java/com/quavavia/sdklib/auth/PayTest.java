/*
 * Robolectric tests of LLSDK.pay for a logged-in player. The order summary and the channel list
 * appear in AuthActivity. Picking a channel opens a payment web page in CommonActivity, and
 * closing that page reports "pay" to the game. Stub server flags change the path: orderCondition
 * inserts a real-name page before payment, and refuseOrders makes the order fail. Both flags are
 * reset in finally.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Game.on;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final Game.Events events = new Game.Events();
    private final String account = "payer" + System.nanoTime() % 1000000;

    @Test
    public void payPageShowsOrderAndChannelOpensPayWebPage() throws Exception {
        Activity game = loggedIn();
        LLSDK.getInstance().pay(game, order());
        AuthActivity auth = Game.next(game, AuthActivity.class);
        HorizontalListView channels = (HorizontalListView) on(auth, "ll_pay_lv");
        // The channels load asynchronously, so the test waits until the adapter exists and holds
        // the two channels the stub offers.
        Game.waitFor("channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() == 2);
        assertEquals("商品名称: 60钻石", ((TextView) on(auth, "ll_pay_name")).getText().toString());
        assertEquals("支付账号: " + account, ((TextView) on(auth, "ll_pay_account")).getText().toString());
        // The amount is given in the smallest currency unit: 600 from order() is shown as 6.00.
        assertEquals("支付金额: 6.00元", ((TextView) on(auth, "ll_pay_money")).getText().toString());

        // Selects the first channel by position; no row view is needed for the click.
        channels.performItemClick(null, 0, 0);
        CommonActivity web = Game.next(auth, CommonActivity.class);
        assertEquals(1, web.getIntent().getIntExtra("intent_type", 0));
        // The payment URL reaches CommonActivity Base64-encoded in the intent, so it is decoded
        // before it is matched.
        String url = new String(Base64.getDecoder().decode(web.getIntent().getStringExtra("intent_url")), StandardCharsets.UTF_8);
        // The URL must carry an order number made of "LL" and digits, and the "wx" channel.
        assertTrue(url, url.matches(Game.server().url("/pay/LL\\d+\\?ch=wx")));

        firstImage(web.getWindow().getDecorView()).performClick();
        // Index 1, because the login made the first event; the first image in the web page's views
        // acts as its close button.
        assertEquals("pay", events.list.get(1));
    }

    @Test
    public void payAsksRealNameWhenOrderSaysSo() throws Exception {
        Activity game = loggedIn();
        // Setting 1 makes the stub's order answer require real-name verification before the pay
        // page shows.
        Game.server().orderCondition = 1;
        try {
            LLSDK.getInstance().pay(game, order());
            AuthActivity auth = Game.next(game, AuthActivity.class);
            Game.waitFor("real-name page", () -> on(auth, "ll_id_number_et") != null);
            ((TextView) on(auth, "ll_name_et")).setText("李四");
            ((TextView) on(auth, "ll_id_number_et")).setText("110101199003070022");
            on(auth, "ll_submit_btn").performClick();
            Game.waitFor("pay page", () -> on(auth, "ll_pay_lv") != null);
            assertEquals(2, ((HorizontalListView) on(auth, "ll_pay_lv")).getAdapter().getCount());
        } finally {
            Game.server().orderCondition = 0;
        }
    }

    @Test
    public void refusedOrderReportsPayFailure() throws Exception {
        Activity game = loggedIn();
        Game.server().refuseOrders = true;
        try {
            LLSDK.getInstance().pay(game, order());
            AuthActivity auth = Game.next(game, AuthActivity.class);
            Game.waitFor("pay failure", () -> events.list.size() > 1);
            // A refused order gives code 8 with the failure message and closes AuthActivity.
            assertEquals("payFail:8:订单创建失败", events.list.get(1));
            assertTrue(auth.isFinishing());
        } finally {
            Game.server().refuseOrders = false;
        }
    }

    private static OrderReq order() {
        OrderReq order = new OrderReq();
        // A nanoTime suffix gives each order its own game-side order id.
        order.setCpOrder("cp-" + System.nanoTime());
        order.setAmount(600);
        order.setOrderDesc("60钻石");
        order.setItemId("gem60");
        return order;
    }

    /** The game with a player logged in through the login page. */
    private Activity loggedIn() throws Exception {
        Activity game = Game.start(events);
        Game.account(account, "secret1");
        Game.login(game, events, account, "secret1");
        return game;
    }

    /**
     * A depth-first search in child order that returns the first ImageView found, or null. The
     * loop condition checks for ViewGroup, so a view that is neither an image nor a group ends the
     * search on that branch.
     */
    private static View firstImage(View v) {
        if (v instanceof ImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstImage(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
