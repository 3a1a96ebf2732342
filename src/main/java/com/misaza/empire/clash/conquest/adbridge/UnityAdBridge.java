/*
 * Connects a Unity game to an ad manager in both directions: the Unity side calls the static query
 * and command methods, and the on* callbacks forward ad events back to one Unity object by
 * message. Load, show and log requests go through a single helper that queues them onto the UI
 * thread of the current player activity. That helper drops a request when no activity is set and
 * catches any exception it throws. The isLoaded-style queries instead call the ad manager directly
 * on the caller's thread.
 */
package com.misaza.empire.clash.conquest.adbridge;

import adsdk.AdManager;

import android.app.Activity;

import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge {
    public static String getTransferFlowAds() {
        return "";
    }

    /**
     * Queries run synchronously on the calling thread, unlike loadAd and showAd, so the answer
     * reflects the ad manager's state at the moment of the call.
     */
    public static boolean isAdLoaded(final int interstitialId) {
        return AdManager.isLoaded(interstitialId);
    }

    public static boolean isAdLoadedWhenShow(final int interstitialId) {
        return AdManager.isLoadedWhenShow(interstitialId);
    }

    public static boolean isLoadAdOnVideoClose(int interstitialId) {
        return AdManager.isLoadOnVideoClose(interstitialId);
    }

    /**
     * The load is posted rather than run inline, so it happens later on the UI thread and is
     * skipped without notice if the player activity is null at call time.
     */
    public static void loadAd(final int interstitialId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.load(interstitialId);
            }
        });
    }

    public static void logMsg(final String msg) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * UnitySendMessage takes a target object path, a method name and one string argument, so an id
     * of 3 arrives on the Unity side as the string "3".
     */
    public static void onAdBdImp(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdBdImp", String.valueOf(interstitialId));
    }

    public static void onAdClicked(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdClicked", String.valueOf(interstitialId));
    }

    public static void onAdClosed(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdClosed", String.valueOf(interstitialId));
    }

    public static void onAdFailure(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdFailure", String.valueOf(interstitialId));
    }

    public static void onAdLoaded(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdLoaded", String.valueOf(interstitialId));
    }

    public static void onAdRewarded(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnAdRewarded", String.valueOf(interstitialId));
    }

    public static void onInterstitialAdLoaded(int interstitialId) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnInterstitialAdLoaded", String.valueOf(interstitialId));
    }

    /**
     * Unlike the ad callbacks, this passes the package name through unchanged instead of a numeric
     * id.
     */
    public static void onNewPkgInstalled(String packageName) {
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/AdBridge", "OnNewPkgInstalled", packageName);
    }

    /**
     * Reads the activity once into a local, so the null check and runOnUiThread use the same
     * reference. Exceptions are caught inside the posted runnable because runOnUiThread returns
     * before the action runs and cannot see its failure.
     */
    private static void runSafelyOnUiThread(final Runnable action) {
        Activity currentPlayerActivity = UnityPlayerActivity.sPlayerActivity;
        if (currentPlayerActivity == null) {
            return;
        }
        currentPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like loadAd, the show request is dropped with no callback to Unity when there is no player
     * activity.
     */
    public static void showAd(final int interstitialId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.show(interstitialId);
            }
        });
    }
}
