/*
 * Wraps an analytics session in a lazily built singleton and records paths, views and key-value
 * events through its recorder. The session is created with setEnabled(false), and init starts it.
 * The static send methods do nothing until getInstance has built the instance. A login records a
 * "login" path, and first records "reach" and stamps the shared static time when the last reach
 * record is over ten minutes old or falls on another calendar day.
 */
package com.misaza.empire.clash.conquest.analytics;

import selfanalytics.AnalyticsRecorder;
import selfanalytics.AnalyticsSession;

import app.analytics.EncodedStrings;

import android.content.Context;

import androidx.annotation.Keep;

import com.misaza.empire.clash.conquest.util.Utility;

import java.util.Calendar;
import java.util.Date;

public class AnalyticsHelper {

  private static AnalyticsHelper sInstance;

  /**
   * Epoch milliseconds of the last reach record. It starts at 0, so the first login check after
   * launch always passes.
   */
  public static long send_reach_analytics_lasttime;

  private AnalyticsRecorder mRecorder;
  private AnalyticsSession mSelfAnalytics;
  private Context mContext;

  private AnalyticsHelper(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context cannot be null");
    }
    mSelfAnalytics = AnalyticsSession.create(context, Utility.getAppId(), EncodedStrings.analyticsConfig, null);
    mRecorder = mSelfAnalytics.getRecorder();
    mSelfAnalytics.setEnabled(false);
  }

  public static AnalyticsHelper getInstance(Context context) {
    // Locks on the session class, not on this class. The application context is stored only on
    // first creation, and later calls return the same instance whatever context they pass.
    synchronized (AnalyticsSession.class) {
      if (sInstance == null) {
        sInstance = new AnalyticsHelper(context);
        sInstance.mContext = context.getApplicationContext();
      }
      return sInstance;
    }
  }

  /**
   * Compares year and day of year in the default time zone, so two times a few minutes apart on
   * either side of local midnight count as different days.
   */
  public static boolean isSameDay(long timeOne, long timeTwo) {
    try {
      Calendar calendarOne = Calendar.getInstance();
      calendarOne.setTime(new Date(timeOne));

      Calendar calendarTwo = Calendar.getInstance();
      calendarTwo.setTime(new Date(timeTwo));

      return calendarOne.get(Calendar.YEAR) == calendarTwo.get(Calendar.YEAR)
          && calendarOne.get(Calendar.DAY_OF_YEAR) == calendarTwo.get(Calendar.DAY_OF_YEAR);

    } catch (Exception e) {

    }
    return false;
  }

  private static boolean mustSendActiveAnalytic() {
    long now = System.currentTimeMillis();
    long lastTime = send_reach_analytics_lasttime;
    // Example: last record at 9:00 and now 9:05 on the same day gives false; 9:11 gives true;
    // 23:58 then 0:01 the next day gives true through the day check.
    return (now - lastTime) > 10 * 60 * 1000 || !isSameDay(now, lastTime);
  }

  @Keep
  public static void sendBasicEvents(String path) {
    if (sInstance != null) {
      sInstance.sendBasicAnalytics(path);
    }
  }

  public static void sendEvents(String path, String key, String value) {
    if (sInstance != null) {
      sInstance.sendEvent(path, key, value);
    }
  }

  /**
   * Same as sendEvents, but passes realTime as true to the recorder.
   */
  public static void sendRealTimeEvents(String path, String key, String value) {
    if (sInstance != null) {
      sInstance.sendEvent(path, key, value, true);
    }
  }

  public void init() {
    if (mSelfAnalytics == null) return;
    mSelfAnalytics.start();
  }

  public void sendBasicAnalytics(String path) {
    if (mRecorder == null) return;
    mRecorder.record(path);
  }

  public void sendEvent(String path, String key, String value) {
    sendEvent(path, key, value, false);
  }

  public void sendLoginAnalytics() {
    if (mustSendActiveAnalytic()) {
      sendReachAnalytics();
    }
    sendBasicAnalytics("login");
  }

  public void sendReachAnalytics() {
    sendBasicAnalytics("reach"); // 唤醒
    send_reach_analytics_lasttime = System.currentTimeMillis();
  }

  @Keep
  public void sendView(String viewName) {
    if (mRecorder == null) return;
    mRecorder.recordView(viewName);
  }

  private void sendEvent(String path, String key, String value, boolean realTime) {
    if (mRecorder == null) return;
    mRecorder.recordEvent(path, key, value, realTime);
  }
}
