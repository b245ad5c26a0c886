/*
 * Answers system property lookups from a map filled once by running getprop through the shell and
 * parsing each [key]: [value] line. Later calls never rerun the command, and a blank or unknown
 * name gives null.
 */
package com.veltevio.sdkf.sysinfo;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemProps {
    /**
     * Built on first use and kept for the life of the process. If the command returns nothing, the
     * map stays empty and every later lookup returns null.
     */
    private static Map cache;

    public static synchronized String getProp(Context context, String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        if (cache == null) {
            cache = new HashMap();
            List lines = ProcessUtil.runCommand(context, new String[]{"/system/bin/sh", "-c", "getprop"});
            if (lines != null && lines.size() > 0) {
                // Group 1 is the name and group 2 the value, which may be empty, so a line "[a.b]:
                // []" maps a.b to an empty string.
                Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
                for (Iterator iterator = lines.iterator(); iterator.hasNext(); ) {
                    String line = (String) iterator.next();
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        String key = matcher.group(1);
                        String value = matcher.group(2);
                        cache.put(key, value);
                    }
                }
            }
        }
        if (cache.containsKey(name)) {
            return (String) cache.get(name);
        }
        return null;
    }
}
