// Stand-in for ByteDance AppLog's com.bytedance.applog.InitConfig (ad attribution SDK, not on Maven Central).
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private boolean logEnable;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public boolean isLogEnable() { return logEnable; }
    public ILogger getLogger() { return logger; }

    /**
     * These four setters ignore their argument in this stub, unlike the real InitConfig, which
     * keeps each setting.
     */
    public void setUriConfig(int uriConfig) { }
    public void setAutoStart(boolean autoStart) { }
    public void setEnablePlay(boolean enablePlay) { }
    public void setAutoTrackEnabled(boolean enabled) { }
    public void setLogEnable(boolean logEnable) { this.logEnable = logEnable; }
    public void setLogger(ILogger logger) { this.logger = logger; }
}
