/*
 * Holds static notification state and passes it to Unity through UnitySendMessage. init must run
 * first: it sets the enabled flag and, on Android 13 and later, reads the POST_NOTIFICATIONS
 * grant. Until then the permission and token calls see isEnable false and return. handleFCMIntent
 * pulls message data from a launching intent and keeps it until clearNotifyData. The token is
 * fetched asynchronously and cached. The permission state reported to Unity needs both the system
 * notification switch and the runtime permission flag.
 */
package com.misaza.empire.clash.conquest.notification;

import ui.SmallNotification;

import app.analytics.ProxyDetector;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.util.Utility;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import androidx.core.content.ContextCompat;

import notifier.NotificationFactory;

public class UserNotificationManager
{
	public static final String LogTAG = "Android_Notification";

	/**
	 * Intent extra keys written by createIntentFromNtf.
	 */
	public static final String EXTRA_FROM_NTF = "from_notification";
	public final static String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
	public final static String EXTRA_FROM_CUSTOM_BG = "CUSTOM_BG";
	public final static String EXTRA_FROM_INSTANT = "from_instant";

	/**
	 * Starts true so that below Android 13, where init skips the runtime check, the reported state
	 * depends only on the system notification setting; setPostNotifyPermission overwrites it.
	 */
	private static boolean hasPostNotifyPermission = true;
	private static boolean isEnable;
	public static String mFCMData;
	public static String mFCMToken;


	public static void checkPermissionToNotify()
	{
		if (!isEnable)
		{
			return;
		}
		UnityPlayerActivity.sPlayerActivity.checkPermissionToNotify();
	}

	public static void clearAllNotification()
	{
		// cancelAll removes every notification this app has posted.
		NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		ProxyDetector.reportIfProxied();
	}

	public static void clearNotifyData() {
		Log.e(LogTAG, "Clear FCM Data");
		mFCMData = null;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an activity, and
	 * Android requires that flag to start an activity from a non-activity context.
	 */
	public static Intent createIntentFromNtf(Context context, int type, int customBg, boolean fromInstant)
	{
		Intent intent = new Intent(context, UnityPlayerActivity.class);
		intent.putExtra(UserNotificationManager.EXTRA_FROM_NTF, true);
		intent.putExtra(UserNotificationManager.EXTRA_NOTIFICATION_CATEGORY, type);
		intent.putExtra(UserNotificationManager.EXTRA_FROM_CUSTOM_BG, customBg);
		intent.putExtra(UserNotificationManager.EXTRA_FROM_INSTANT, fromInstant);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	public static int getNotifyPermissionState()
	{
		// For example, notifications switched on in system settings but the runtime permission
		// denied gives true && false, so 0.
		return NotificationManagerCompat.from(UnityPlayerActivity.sPlayerActivity).areNotificationsEnabled() && hasPostNotifyPermission ? 1 : 0;
	}

	public static String getOfflineNotifyData()
	{
		Log.e(LogTAG, "Get FCM Data"+mFCMData);
		return mFCMData;
	}

	public static String getOfflineNotifyToken()
	{
		return mFCMToken;
	}

	public static void handleFCMIntent(Intent intent)
	{
		if (intent.getExtras() != null)
		{
			// Any value under "fcmData" is accepted and converted with toString.
			Object object = intent.getExtras().get("fcmData");
			if (object != null)
			{
				Log.e(LogTAG, "Handle fcmData:" + mFCMData);
				mFCMData = object.toString();
				// Unity is told at once, and the value stays cached for getOfflineNotifyData until
				// clearNotifyData.
				UnityPlayer.UnitySendMessage("BaseSetting(Clone)/PlatformCallback", "PassiveReceiveNotifyData", mFCMData);
			}
		}
	}

	public static void init(Context context)
	{
		isEnable = !Utility.isGooglePlayPC(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			hasPostNotifyPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Takes the permission result and reports the combined state, "1" or "0", to Unity right away.
	 */
	public static void setPostNotifyPermission(boolean value)
	{
		hasPostNotifyPermission = value;
		UnityPlayer.UnitySendMessage("NotifyPlatformCallback(Clone)", "OnGetNotifyPermissionState", "" + getNotifyPermissionState());
	}

	public static void shouldAskingPermissionToNotify()
	{
		if (!isEnable)
		{
			return;
		}
		UnityPlayerActivity.sPlayerActivity.shouldAskingPermissionToNotify();
	}

	/**
	 * Posts a notification through NotificationFactory with fixed values, logs a "ws_ntf"
	 * real-time event with the icon id as a string and "show", then finishes the given
	 * SmallNotification.
	 */
	private static void showNotify(SmallNotification smallNotification)
	{
		Context context = MyApplication.appContext;
		int smallIconId = 0;
		String title = "title";
		String content = "content";
		boolean isVibrate = false;
		final String action = "show";
		NotificationFactory.create(context, smallIconId, title, content, isVibrate);
		AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(smallIconId), action);
		smallNotification.finish();
	}

	public static void uploadOfflineNotifyToken()
	{
		if (!isEnable)
		{
			return;
		}
		UnityPlayerActivity unityPlayerActivity = UnityPlayerActivity.sPlayerActivity;
		// The listener is tied to the activity, so the Tasks API removes it when the activity
		// stops; only a successful result caches the token and forwards it to Unity.
		FirebaseMessaging.getInstance().getToken().addOnSuccessListener(unityPlayerActivity, new  OnSuccessListener<String>() {
			@Override
			public void onSuccess(String token) {
				Log.e(LogTAG, "Upload FCM Token:" + token);
				mFCMToken = token;
				UnityPlayer.UnitySendMessage("BaseSetting(Clone)/PlatformCallback", "UploadOfflineNotifyToken", token);
			}
		});
	}
}
