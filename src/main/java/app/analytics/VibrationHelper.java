/*
 * Static vibration helpers that stop trying after the first failure. Both public methods delegate
 * to vibrateInternal, which uses a one-shot VibrationEffect on API 26 and later and the
 * duration-only vibrate call before that. Any Throwable clears the shared enabled flag, which
 * silences all later calls for the rest of the process.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public abstract class VibrationHelper {
    private static boolean enabled = true;

    private static void vibrateInternal(Context context, long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service or missing hardware returns silently and does not clear the
        // enabled flag.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("zf_bug", "EFFECT_TICK:" + amplitude);
            // createOneShot rejects amplitudes outside 1–255 other than DEFAULT_AMPLITUDE; the
            // resulting exception disables the helper through the caller's catch.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            // Below API 26 the amplitude argument has no effect.
            vibrator.vibrate(milliseconds);
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        if (!enabled) {
            return;
        }
        try {
            vibrateInternal(context, milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
        } catch (Throwable unused) {
            // Throwable is caught, so errors as well as exceptions turn vibration off for good.
            enabled = false;
        }
    }

    public static void vibrateWithAmplitude(Context context, long milliseconds, int amplitude) {
        if (!enabled) {
            return;
        }
        try {
            vibrateInternal(context, milliseconds, amplitude);
        } catch (Throwable unused) {
            enabled = false;
        }
    }
}
