/*
 * Runs an external command and gathers everything it prints. runCommand reads standard output to
 * its end, then reads standard error, and appends both to one list. It then closes the readers and
 * destroys the process if it has not exited, using isRunning to check the exit status without
 * blocking.
 */
package com.veltevio.sdkf.sysinfo;

import android.app.ActivityManager;
import android.content.Context;

import com.veltevio.sdkf.util.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class ProcessUtil {
    /**
     * exitValue throws IllegalThreadStateException while the process is still alive, so reaching
     * the catch branch means the process is running.
     */
    public static boolean isRunning(Process process) {
        try {
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * True in the process named after the app's package, the one that loads the GP SDK plugin.
     */
    public static boolean isMainProcess() {
        Context context = AppContext.get();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * Runs a command and collects its output.
     *
     * @param context Context
     * @param args    the command and its arguments
     * @return lines of standard output followed by lines of standard error
     */
    public static List runCommand(Context context, String[] args) {
        final List lines = new ArrayList();
        Process process = null;
        BufferedReader stdoutReader = null;
        BufferedReader stderrReader = null;
        try {
            // If exec itself fails, the method returns an empty list instead of throwing.
            process = Runtime.getRuntime().exec(args);
            stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // A read error stops only this stream; lines already collected are kept, and standard
            // error is still read.
            try {
                String line;
                while ((line = stdoutReader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Throwable e) {
                // ignore
            }
            // Standard error is read only after standard output has reached end of stream.
            stderrReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            try {
                String line;
                while ((line = stderrReader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Throwable e) {
                // ignore
            }
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            if (stdoutReader != null) {
                try {
                    stdoutReader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (stderrReader != null) {
                try {
                    stderrReader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            // Only a process that is still alive is destroyed, which ends a command that keeps
            // running after its output was read.
            try {
                if (process != null && isRunning(process)) {
                    process.destroy();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return lines;
    }
}
