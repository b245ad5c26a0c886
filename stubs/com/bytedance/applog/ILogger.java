// Stand-in for ByteDance AppLog's com.bytedance.applog.ILogger (ad attribution SDK, not on Maven Central).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
