package com.veltevio.sdk.access;

/**
 * The game role reported through IGPApi.uploadPlayerInfo; mType tells the occasion (100 data,
 * 101 level-up, 102 creation, 103 exit).
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
