/*
 * Static facade that forwards each call unchanged to UserNotificationManager, covering permission
 * checks and requests, reading and clearing stored message data, and fetching the messaging token.
 * The enabled checks and Unity callbacks happen in UserNotificationManager.
 */
package com.misaza.empire.clash.conquest.notification;

public class NotificationUtil
{
	public static void checkPermissionToNotify()
	{
		UserNotificationManager.checkPermissionToNotify();
	}

	public static void clearNotifyData()
	{
		UserNotificationManager.clearNotifyData();
	}

	public static int getNotifyPermissionState()
	{
		return UserNotificationManager.getNotifyPermissionState();
	}

	public static String getOfflineNotifyData()
	{
		return UserNotificationManager.getOfflineNotifyData();
	}

	public static String getOfflineNotifyToken()
	{
		return UserNotificationManager.getOfflineNotifyToken();
	}

	public static void shouldAskingPermissionToNotify()
	{
		UserNotificationManager.shouldAskingPermissionToNotify();
	}

	public static void uploadOfflineNotifyToken()
	{
		UserNotificationManager.uploadOfflineNotifyToken();
	}
}
