package channel;

import android.content.Context;

public abstract class ChannelUtil {
    /**
     * The package name of the store that installed the app, "" when none is known.
     */
    public static String getChannel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
