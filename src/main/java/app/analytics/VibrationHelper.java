package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public abstract class VibrationHelper {
    private static boolean enabled = true;

    private static void vibrateInternal(Context context, long j, int i) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("zf_bug", "EFFECT_TICK:" + i);
            vibrator.vibrate(VibrationEffect.createOneShot(j, i));
        } else {
            vibrator.vibrate(j);
        }
    }

    public static void vibrate(Context context, long j) {
        if (!enabled) {
            return;
        }
        try {
            vibrateInternal(context, j, VibrationEffect.DEFAULT_AMPLITUDE);
        } catch (Throwable unused) {
            enabled = false;
        }
    }

    public static void vibrateWithAmplitude(Context context, long j, int i) {
        if (!enabled) {
            return;
        }
        try {
            vibrateInternal(context, j, i);
        } catch (Throwable unused) {
            enabled = false;
        }
    }
}
