// Stand-in for ByteDance AppLog's com.bytedance.applog.IOaidObserver (ad attribution SDK, not on Maven Central).
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
