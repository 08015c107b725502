/*
 * Finds the calling process's name. It first looks for the running-process entry whose pid matches
 * its own, and otherwise reads the first line of the process's cmdline file. It returns null when
 * both fail.
 */
package com.lanlavel.gmimlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtils {

    /**
     * 获取当前进程名，先查ActivityManager，查不到再读/proc/self/cmdline
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or the process list can be null; both cases fall through to the file.
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            String line = reader.readLine();
            // trim removes every leading and trailing character up to a space, which includes the
            // NUL bytes that end entries in that file.
            return line == null ? null : line.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
