/*
 * Stores ring and alert settings as ints, with one static getter and setter per key, and also
 * gives plain string access to any named preference file. Each call opens the file by name, and
 * each setter commits synchronously, so a value written is seen by the next getter once the setter
 * returns. The notify-version pair builds its key from the signed-in account, so that value is
 * kept per user and depends on which account GlobalState holds at the moment of the call.
 */
package com.landalia.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.global.GlobalState;

/**
 * Typed access to the "gwell" preference file, opened private. Alarm keys start with
 * "a_" and call keys start with "c_". Each getter must read the same key its setter writes.
 */
public class SettingsPrefs
{
  /**
   * Private, so the class is used only through its static methods.
   */
  private SettingsPrefs()
  {
  }

  public static int getAlarmBellType(Context context)
  {
    // Returns 0 until a value has been stored under this key.
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_bell_type", 0);
  }

  public static int getAlarmMuteState(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_mute_state", 0);
  }

  public static int getAlarmSdBell(Context context)
  {
    // The SD-bell and system-bell keys default to -1, while the type, mute, position and vibrate
    // keys default to 0.
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_sd_bell", -1);
  }

  public static int getAlarmSelectPos(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_selectpos", 0);
  }

  public static int getAlarmSystemBell(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_system_bell", -1);
  }

  public static int getAlarmVibrateState(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("a_vibrate_state", 0);
  }

  public static int getCallBellType(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_bell_type", 0);
  }

  public static int getCallMuteState(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_mute_state", 0);
  }

  public static int getCallSdBell(Context context)
  {
    // Uses the same -1 default as the alarm SD bell.
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_sd_bell", -1);
  }

  public static int getCallSelectPos(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_selectpos", 0);
  }

  public static int getCallSystemBell(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_system_bell", -1);
  }

  public static int getCallVibrateState(Context context)
  {
    return context.getSharedPreferences("gwell", Context.MODE_PRIVATE).getInt("c_vibrate_state", 0);
  }

  public static int getNotifyVersion(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("gwell", Context.MODE_PRIVATE);
    // key is prefixed with the current user's id
    StringBuilder key = new StringBuilder(String.valueOf(GlobalState.getAccount().getUserId()));
    // For user id 42 the key is "42notify_version". Another account reads a separate key and gets
    // 0 until its own version is set.
    return prefs.getInt(key.append("notify_version").toString(), 0);
  }

  public static String getString(Context context, String fileName, String key)
  {
    // Reads from whatever file name is passed, not only the settings file. A missing key gives an
    // empty default rather than null.
    return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
  }

  public static void putString(Context context, String fileName, String key, String value)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
    editor.putString(key, value);
    // commit blocks until the write finishes and reports success as a boolean, which is dropped
    // here.
    editor.commit();
  }

  public static void setAlarmBellType(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("a_bell_type", value);
    // Every setter follows the same edit, put, commit sequence on its own key, and that key must
    // match the one its paired getter reads.
    editor.commit();
  }

  public static void setAlarmMuteState(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("a_mute_state", value);
    editor.commit();
  }

  public static void setAlarmSdBell(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("a_sd_bell", value);
    editor.commit();
  }

  public static void setAlarmSelectPos(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("a_selectpos", value);
    editor.commit();
  }

  public static void setAlarmSystemBell(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    // Storing -1 explicitly makes the key read back the same as if it had never been set.
    editor.putInt("a_system_bell", value);
    editor.commit();
  }

  public static void setAlarmVibrateState(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("a_vibrate_state", value);
    editor.commit();
  }

  public static void setCallBellType(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_bell_type", value);
    editor.commit();
  }

  public static void setCallMuteState(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_mute_state", value);
    editor.commit();
  }

  public static void setCallSdBell(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_sd_bell", value);
    editor.commit();
  }

  public static void setCallSelectPos(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_selectpos", value);
    editor.commit();
  }

  public static void setCallSystemBell(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_system_bell", value);
    editor.commit();
  }

  public static void setCallVibrateState(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    editor.putInt("c_vibrate_state", value);
    editor.commit();
  }

  public static void setNotifyVersion(int value, Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("gwell", Context.MODE_PRIVATE).edit();
    // Builds the same user-prefixed key as getNotifyVersion, so a value round-trips only while the
    // same account is current for both calls.
    editor.putInt(new StringBuilder(String.valueOf(GlobalState.getAccount().getUserId())).append("notify_version").toString(), value);
    editor.commit();
  }
}
