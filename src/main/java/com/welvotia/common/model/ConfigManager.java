/*
 * Lazily created singleton holding game settings for the life of the process: the game name, the
 * game type enum and the type string. The name is loaded once from the manifest label and the type
 * string once from the config, unless a setter has already supplied them. Setting a type through
 * setGameTypeStr fills both the enum and its derived string.
 */
package com.welvotia.common.model;

import android.content.Context;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.futils.LoggerUtil;

public class ConfigManager {
    private static ConfigManager sdkConfig;
    private String gameName;
    private QxGameType gameType;
    private boolean platformApp = false;
    private String gameTypeStr;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (sdkConfig == null)
            sdkConfig = new ConfigManager();

        return sdkConfig;
    }

    public String getGameName(Context context) {

        // Loads the label only while the name is null, so a value from setGameName or from the
        // first load is kept.
        if(gameName == null){
            gameName = ManifestUtil.getLabelRes(context);
        }
        return gameName;
    }

    public QxGameType getGameType() {
        LoggerUtil.d("本地游戏类型是：" + gameType);
        return gameType;
    }

    public void setGameType(QxGameType qxGameType) {
        this.gameType = qxGameType;
    }


    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isPlatformApp() {
        return platformApp;
    }

    public void setPlatformApp(boolean platformApp) {
        this.platformApp = platformApp;
    }

    public String getGameTypeStr(Context context) {
        // Reads the SDK type from the config only once. If setGameTypeStr has already run, its
        // derived string is kept instead.
        if(gameTypeStr == null){
            gameTypeStr = ConfigJsonCatchUtil.getSDKType(context);
        }
        return gameTypeStr;
    }

    /**
     * Sets the enum and its string together: PlatformGame and H5Game map to "weiduan", while
     * AppGame and SyGame map to "app". A null argument throws NullPointerException at the switch.
     */
    public void setGameTypeStr(QxGameType qxGameType){
        this.gameType = qxGameType;
        switch (qxGameType){
            case PlatformGame:
            case H5Game:
                gameTypeStr = "weiduan";
                break;
            case AppGame:
                gameTypeStr = "app";
                break;
            case SyGame:
                gameTypeStr = "app";
                break;
        }
    }

    public enum QxGameType {
        SyGame, H5Game, AppGame, PlatformGame
    }
}
