/*
 * Wraps one static Firebase Remote Config instance and hands its values to the game's other
 * classes and to Unity. init creates and configures the instance unless Utility.isGooglePlayPC
 * reports true. fetchConfig calls init lazily, then fetches and activates values. On completion it
 * sends the "update_state" value to a Unity GameObject and may log a "will_pay" analytics event.
 * Every getter null-checks the shared instance and returns a fixed default while it is unset, so
 * calls made before init, or after init returned early, never reach Firebase.
 */
package com.misaza.empire.clash.conquest.config;

import app.analytics.SettingsStore;

import android.os.Bundle;

import com.misaza.empire.clash.conquest.MiscIds;
import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;
import com.misaza.empire.clash.conquest.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.player.UnityPlayer;

public class RemoteConfigHelper
{
    /**
     * Written by init; when false, init returns before creating the config instance.
     */
    private static boolean isEnable;
    /**
     * Stays null until init runs with isEnable true; each accessor below copies it to a local
     * before the null check.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    
    /**
     * Last update state passed to Unity; -1 means none has arrived since class load or the last
     * init.
     */
    private static long UpdateState = -1L;

    /**
     * Logs the "will_pay" event with an empty bundle only when the remote boolean of the same key
     * is true; before init it does nothing.
     */
    public static  void CheckPreditionEvent()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null && firebaseRemoteConfig.getBoolean("will_pay"))
        {
            Bundle bundle = new Bundle();
            FirebaseAnalyticsHelper.sendEvent("will_pay", bundle);
        }
    }

    /**
     * Package-private hook the fetch completion listener calls to push refreshed values to Unity.
     */
    static void refreshLevelConfig()
    {
        updateLevelConfig();
    }

    public static void fetchConfig()
    {
        // The second null check below is still needed because init can return without creating the
        // instance.
        if (mFirebaseRemoteConfig == null)
        {
            init();
        }
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig == null)
        {
            return;
        }
        // Read from the currently active values, so before the first successful activation it
        // comes from the XML defaults; fetch treats it as a minimum interval in seconds.
        long cacheExpiration = firebaseRemoteConfig.getLong("cache_expiration");
        // Kept final so the completion listener can save the same version that started this fetch;
        // for example, with the stored value still at its default 0 and version 57, the interval
        // becomes 0 and 57 is saved after a successful fetch.
        final int versionCode = UnityPlayerActivity.getVersionCode();
        // A new app version ignores the cache and fetches immediately
        if (versionCode != SettingsStore.getInt(UnityPlayerActivity.sPlayerActivity, "remote_last_version", 0))
        {
            cacheExpiration = 0L;
        }
        // Fetched values are activated before the listener reads them.
        // The listener runs whether the fetch succeeded or failed, so Unity always gets an update
        // state. The version is stored only on success, so a failed fetch is retried with zero
        // expiration.
        mFirebaseRemoteConfig.fetch(cacheExpiration).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
            @Override
            public Task<Boolean> then(Void unused) {
                return mFirebaseRemoteConfig.activate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    SettingsStore.putInt(UnityPlayerActivity.sPlayerActivity, "remote_last_version", versionCode);
                }
                // Also runs after a failed fetch, in which case it reads the previously active
                // values or the defaults.
                RemoteConfigHelper.refreshLevelConfig();
                CheckPreditionEvent();
            }
        });
    }

    /**
     * Returns 0 before init; the remote long is narrowed by a cast, so values outside the int
     * range wrap.
     */
    public static int getAdLimitCount()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong("adv_cnt");
        }
        return 0;
    }

    public static int getAdLimitTime()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong("adlmt_time");
        }
        return 0;
    }

    /**
     * Unlike the ad limit getters, this and the next two test-type getters return 1 before init.
     */
    public static int getAdTestType()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong("almt_test_type");
        }
        return 1;
    }

    public static int getIapGuideTestType()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong("ipso_test_mode");
        }
        return 1;
    }

    public static int getPurchasedGuideTestType()
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong("pchd_guide_type");
        }
        return 1;
    }

    /**
     * Returns an empty string before init instead of null.
     */
    public static String getStringByKey(String key)
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return firebaseRemoteConfig.getString(key);
        }
        return "";
    }

    /**
     * Stays -1 until a fetch completion has set it.
     */
    public static long getUpdateState() {
        return UpdateState;
    }
    /**
     * defValue is used only while the instance is null; once initialized, a key found in neither
     * remote values nor defaults yields Firebase's static long default of 0.
     */
    public static int getValueByKey(String key, int defValue)
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong(key);
        }
        return defValue;
    }

    /**
     * The update state is reset first, so a repeated init starts again from -1. Defaults come from
     * the MiscIds.remoteConfigDefaultsId XML resource.
     */
    public static void init()
    {
        isEnable = !Utility.isGooglePlayPC(UnityPlayerActivity.sPlayerActivity);
        if (!isEnable)
        {
            return;
        }
        resetUpdateState();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Builds settings with builder defaults; the fetch interval is passed on each fetch call
        // instead.
        mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        mFirebaseRemoteConfig.setDefaultsAsync(MiscIds.remoteConfigDefaultsId);
    }

    /**
     * Returns false before init, so remote-gated features stay off until configuration exists.
     */
    public static boolean isKeyEnable(String key)
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return firebaseRemoteConfig.getBoolean(key);
        }
        return false;
    }

    private static void resetUpdateState()
    {
        UpdateState = -1L;
    }

    /**
     * Stores the state, then sends it as a decimal string to the TryShowUpdateGuideDialog method
     * on Unity's GameControl object.
     */
    private static void setUpdateState(long state)
    {
        UpdateState = state;
        UnityPlayer.UnitySendMessage("BaseSetting(Clone)/GameControl", "TryShowUpdateGuideDialog", String.valueOf(state));
    }

    /**
     * Dereferences the instance without a null check; it is reached only from the fetch listener,
     * which needs a non-null instance.
     */
    private static void updateLevelConfig()
    {
        mFirebaseRemoteConfig.getBoolean("evt_rvc_on");
        mFirebaseRemoteConfig.getString("evt_maps");
        setUpdateState(RemoteConfigHelper.mFirebaseRemoteConfig.getLong("update_state"));
    }
    
    /**
     * Returns 0 before init.
     */
    public static int getValueByKey(String key)
    {
        FirebaseRemoteConfig firebaseRemoteConfig = mFirebaseRemoteConfig;
        if (firebaseRemoteConfig != null)
        {
            return (int)firebaseRemoteConfig.getLong(key);
        }
        return 0;
    }

}
