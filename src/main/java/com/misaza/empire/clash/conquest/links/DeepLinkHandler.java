/*
 * Keeps the most recent web deep link given to the app and passes it to Unity. handleIntent
 * accepts only VIEW intents whose http or https URI has one specific host, stores the full URI
 * string and notifies Unity. Unity can read it later and reset it.
 */
package com.misaza.empire.clash.conquest.links;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class DeepLinkHandler
{
    /**
     * Null until a matching link arrives, and again after ClearDeepLinkUrl.
     */
    private static String url;

    public static void ClearDeepLinkUrl()
    {
        url = null;
    }

    public static String LoadDeepLinkUrl()
    {
        return url;
    }

    public static void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        if ("android.intent.action.VIEW".equals(intent.getAction()))
        {
            Uri data = intent.getData();
            String scheme = data.getScheme();
            String host = data.getHost();
            data.getPath();
            if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && 
                    host.equalsIgnoreCase("market.shop.example"))
            {
                url = data.toString();
                UnityPlayer.UnitySendMessage("BaseSetting(Clone)/DeepLinkHandler", "NotifyDeepLinkUrl", url);
            }
        }
    }
}
