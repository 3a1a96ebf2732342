/*
 * Receives Firebase Cloud Messaging callbacks and only logs them under the shared notification
 * tag: each message's sender, its data payload when non-empty, and each new token. Nothing here is
 * stored or forwarded.
 */
package com.misaza.empire.clash.conquest.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Log.d(UserNotificationManager.LogTAG, "MyFirebaseMessagingService onMessageReceived From: " + remoteMessage.getFrom());
		if (remoteMessage.getData().size() > 0)
		{
			Log.d(UserNotificationManager.LogTAG, "Message data payload: " + remoteMessage.getData());
		}
	}

	@Override
	public void onNewToken(String token)
	{
		Log.d(UserNotificationManager.LogTAG, "MyFirebaseMessagingService onNewToken token: " + token);
	}
}
