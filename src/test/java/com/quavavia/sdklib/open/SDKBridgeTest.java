/*
 * Tests two SDKBridge paths against the test server. History accounts are loaded through an
 * IReqCallback whose calls are collected in a thread-safe list. Debug settings are read from a
 * helper app's content provider during Game.start: DebugHelper is registered under that provider's
 * authority, answers with the row the test put in its static field, and records the package it was
 * asked about. The test restores the app id and both log flags afterwards, then starts again with
 * flags off to see them cleared.
 */
package com.quavavia.sdklib.open;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.IReqCallback;
import com.quavavia.sdklib.common.api.InitUrls;
import com.quavavia.sdklib.utils.LLLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {

    @Test
    public void historyAccountsComeFromTheServer() throws Exception {
        Activity game = Game.start(new Game.Events());
        // The modulo keeps the name short while the time keeps it distinct between runs.
        String account = "hist" + System.nanoTime() % 1000000;
        Game.account(account, "abc");

        List<String> got = new CopyOnWriteArrayList<>();
        SDKBridge.get().commInitHistoryAccount(game, new IReqCallback() {
            public void onBefore() { got.add("before"); }
            public void onAfter() { got.add("after"); }
            public void onError(boolean isNetwork) { got.add("error"); }
            public void onResponse(String result) { got.add(result); }
        });
        // Three calls are expected: before, after and the response; after and the response may
        // arrive in either order.
        Game.waitFor("history", () -> got.size() >= 3);
        assertEquals("before", got.get(0));
        assertTrue(got.contains("after"));
        // If after came second, the response is third, else second.
        JSONObject resp = new JSONObject(got.get(got.indexOf("after") == 1 ? 2 : 1));
        assertEquals(1, resp.getInt("code"));
        assertTrue(resp.getJSONArray("data").toString().contains("\"" + account + "\""));
    }

    @Test
    public void debugHelperProviderSwitchesLoggingAppIdAndInitUrl() {
        SdkServer server = Game.server();
        // Columns in order: log_debug, req_debug, req_debug_url, appid; 1 and 1 turn both log
        // flags on.
        DebugHelper.row = new Object[]{1, 1, server.url("/api/init"), "2002"};
        Robolectric.setupContentProvider(DebugHelper.class, "com.valsalor.android.llhelper.module.LLContentProvider:llhelper");
        try {
            Game.start(new Game.Events());
            assertTrue(LLLog.DBG_F);
            assertTrue(LLLog.DBG_F_REQ);
            assertEquals(server.url("/api/init"), InitUrls.testInitUrl);
            assertEquals("2002", Global.getAppId());
            assertEquals(Global.getContext().getPackageName(), DebugHelper.askedFor);
        } finally {
            // Put back even on failure, since the flags and app id are static and other tests rely
            // on 1001.
            Global.setAppId("1001");
            LLLog.DBG_F = false;
            LLLog.DBG_F_REQ = false;
        }

        // Log flags 0 and an empty appid: after this start both flags are off and the app id stays
        // 1001.
        DebugHelper.row = new Object[]{0, 1, "", ""};
        Game.start(new Game.Events());
        assertTrue(!LLLog.DBG_F && !LLLog.DBG_F_REQ);
        assertEquals("1001", Global.getAppId());
    }

    /** The debug helper app's provider: one row of settings for the package asked about. */
    public static class DebugHelper extends ContentProvider {
        /**
         * Set by the test before each start; the provider hands it back unchanged as its one row.
         */
        static Object[] row;
        static String askedFor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The first selection argument is the package the SDK asks about, checked to be the
            // game's own.
            askedFor = selectionArgs[0];
            MatrixCursor cursor = new MatrixCursor(new String[]{"log_debug", "req_debug", "req_debug_url", "appid"});
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
