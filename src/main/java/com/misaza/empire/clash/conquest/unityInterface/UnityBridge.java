/*
 * Static entry points for the Unity side: byte transforms, the stored token and user ID, splash
 * control, rating, feedback mail and vibration. Each method that needs the player activity reads
 * the static UnityPlayerActivity.sPlayerActivity and returns without doing anything while it is
 * null.
 */
package com.misaza.empire.clash.conquest.unityInterface;

import common.DeviceInfo;
import common.UserPrefs;

import app.analytics.VibrationHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.StringIds;
import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.misaza.empire.clash.conquest.util.Utility;

import crypto.CipherUtil;

class UnityBridge {
	/**
	 * Escapes Chinese characters with Utility.chinaToUnicode, shifts the text by -15 with
	 * CipherUtil.shift and returns the bytes in the platform default charset; EUDD runs the same
	 * steps with +15.
	 */
	public static byte[] EUD(byte[] byteSrc) {
		String jsonStr = Utility.chinaToUnicode(new String(byteSrc));
		jsonStr = CipherUtil.shift(jsonStr, -15);
		return jsonStr.getBytes();
	}

	public static byte[] EUDD(byte[] byteSrc) {
		String jsonStr = Utility.chinaToUnicode(new String(byteSrc));
		jsonStr = CipherUtil.shift(jsonStr, 15);
		return jsonStr.getBytes();
	}

	public static String getToken() {
		return UserPrefs.getInstance(MyApplication.instance).getToken();
	}

	public static String getUserId() {
		return UserPrefs.getInstance(MyApplication.instance).getUserId();
	}

	public static void hideSpalsh() {
		if (UnityPlayerActivity.sPlayerActivity == null) {
			return;
		}
		UnityPlayerActivity.hideAndroidSplash(1);
		Log.e("zf_bug", "android hideSpalsh");

	}

	public static void rateUs() {
		UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
		if (activity == null) {
			return;
		}

		Utility.rateInGooglePlay(activity);
	}

	public static void sendFeedback() {
		Activity activity = UnityPlayerActivity.sPlayerActivity;
		if (activity == null) {
			return;
		}

		String subject = activity.getString(StringIds.feedbackSubject, DeviceInfo.getFeedbackId(activity));
		// Appends device details in the form (BRAND MODEL_RELEASE_VERSIONNAME_DEVICEID) to the
		// localized subject.
		subject += "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(activity) + "_" + DeviceInfo.getDeviceId(activity) + ")";
		Utility.sendEmailToOffical(activity, subject);
	}

	public static void showSpalsh() {
		if (UnityPlayerActivity.sPlayerActivity == null) {
			return;
		}
		UnityPlayerActivity.restartShowSplash();
	}

	public static void vibrate(final int duration) {
		Activity activity = UnityPlayerActivity.sPlayerActivity;
		if (activity == null) {
			return;
		}
		// The vibration runs on the activity's UI thread, whatever thread the caller is on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VibrationHelper.vibrate(activity, duration);
			}
		});
	}
}
