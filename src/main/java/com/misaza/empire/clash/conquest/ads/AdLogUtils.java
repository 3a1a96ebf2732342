/*
 * Builds and sends ad impression logs. onImpression fills an ImpressionInfo from its placement, id
 * and template and passes it to sendLog. On a new background thread, sendLog reads the saved
 * source from user prefs, builds one JSON log entry and sends it with EventSender.
 * sendImpressionLog instead writes a debug line and hands its values to ImpressionTracker.
 */
package com.misaza.empire.clash.conquest.ads;

import prefs.UserPrefs;

import json.EventRequest;
import json.JsonException;
import json.JsonObject;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.empire.clash.conquest.MyApplication;

import tracking.ImpressionTracker;
import eventlog.EventSender;
import impression.ImpressionInfo;

public class AdLogUtils {

  public static void onImpression(String source, int id, int template) {
    ImpressionInfo info = new ImpressionInfo();
    info.placement = source;
    info.id = id;
    info.template = template;
    sendLog(MyApplication.appContext, info);
  }

  public static void sendImpressionLog(String adId, String scene, int index) {
    Log.d("imp", adId + "," + scene + "," + index);
    ImpressionTracker.track(MyApplication.appContext, adId, "imp", scene, index, "");
  }

  public static void sendLog(final Context context, final ImpressionInfo info) {
    // A separate thread is started for each log, so the caller never waits on the prefs read or
    // the send.
    new Thread() {
      public void run() {
        String source = UserPrefs.getInstance(context).getSource();
        EventRequest data = new EventRequest();
        try {
          JsonObject object = new JsonObject();
          object.putInt("logType", 1);
          object.putString("placement", info.placement);
          object.putString("source", source);
          object.putInt("adType", info.adType);
          object.putInt("count", 1);
          object.putString("callToAction", info.callToAction);
          // cache_usage is added only when set; null or empty leaves the key out entirely.
          if (!TextUtils.isEmpty(info.cacheUsage)) {
            object.putString("cache_usage", info.cacheUsage);
          }
          // The slot id joins id and template, then adds the index only when it is zero or more:
          // id 7, template 2, index 0 gives "7-2-0", and index -1 gives "7-2".
          String id = info.id + "-" + info.template;
          if (info.index >= 0) {
            id += "-" + info.index;
          }
          object.putString("slotId", id);
          // If any put fails, the exception is printed and the request is still sent, just without
          // this entry.
          data.add(object);
        } catch (JsonException e) {
          e.printStackTrace();
        }
        EventSender sender = new EventSender(context, data);
        sender.send();
      }
    }.start();
  }
}
