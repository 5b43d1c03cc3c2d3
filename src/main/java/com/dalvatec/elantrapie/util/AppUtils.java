/*
 * Static helpers that reach app-wide state through PieApplication's context and handler. They look
 * up resources by id, post runnables to that handler, find a process name by pid, and read a
 * stream fully into a String.
 */
package com.dalvatec.elantrapie.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalvatec.elantrapie.application.PieApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppUtils {

  public static int getColorById(int id) {
    return PieApplication.getContext().getResources().getColor(id);
  }

  public static String getProcessNameByPid(Context context, int pid) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // getRunningAppProcesses can return null. The loop is then skipped and null is returned, the
    // same as when no entry matches the pid.
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
    if (runningProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
        if (processInfo.pid == pid) {
          return processInfo.processName;
        }
      }
    }
    return null;
  }

  public static String readStreamToString(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    byte[] buffer = new byte[1024];
    int count;
    // Copies in 1024-byte chunks until read returns -1. The input stream is not closed here, so
    // the caller still owns it.
    while ((count = in.read(buffer)) != -1) {
      out.write(buffer, 0, count);
    }

    out.close();
    // toString decodes with the platform default charset, which is UTF-8 on Android.
    return out.toString();
  }

  public static void postToMainThread(Runnable runnable) {
    PieApplication.getHandler().post(runnable);
  }

  public static void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
    PieApplication.getHandler().postDelayed(runnable, delayMillis);
  }

  public static String getStringById(int id) {
    return PieApplication.getContext().getResources().getString(id);
  }

  public static Drawable getDrawableById(int id) {
    return PieApplication.getContext().getResources().getDrawable(id);
  }

}
