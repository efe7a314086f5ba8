/*
 * Plain stand-in for JPush's Android client API cn.jpush.android.api.JPushInterface (a push
 * service). It is not JPush's code: init hands out a registration id, and local notifications are
 * kept in memory by notification id instead of being scheduled.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JPushInterface {
    /** The local notifications added and not yet removed, by notification id. */
    public static final Map<Long, JPushLocalNotification> localNotifications = new ConcurrentHashMap<>();

    private static boolean debugMode;
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (debugMode) {
            System.out.println("JPush init, registration id " + registrationId);
        }
    }

    /** "" until init has run. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.put(notification.getNotificationId(), notification);
        if (debugMode) {
            System.out.println("JPush local notification added: " + notification);
        }
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
        if (debugMode) {
            System.out.println("JPush local notification removed: " + notificationId);
        }
    }
}
