/*
 * Holds the game and channel identifiers the SDK works with: game id, SDK key, package name,
 * channel, sub-channel and partner id. Every setter returns the same object, so several values can
 * be set in one chained expression.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * app游戏和渠道信息
 */

public class JYGameParamInfo {
    /**
     * Each field starts as "0", so a getter returns "0" rather than null for any value never set.
     */
    private String gameId = "0";  //游戏id
    private String SdkKey = "0";   //sdk key
    private String game_pkg = "0";  //包名
    private String channel_id = "0"; //渠道id
    private String sub_channelid = "0"; //分支渠道id
    private String partnerid = "0"; //合作商id
    public String getGameId() {
        return gameId;
    }

    public JYGameParamInfo setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getSdkKey() {
        return SdkKey;
    }

    public JYGameParamInfo setSdkKey(String sdkKey) {
        SdkKey = sdkKey;
        return this;
    }

    @Override
    public String toString() {
        // Only gameId and SdkKey appear in the text form; the package, channel, sub-channel and
        // partner ids are left out.
        return "GameParamInfo{" +
                "gameId=" + gameId +
                ", SdkKey='" + SdkKey + '\'' +
                '}';
    }

    public String getGame_pkg() {
        return game_pkg;
    }

    public JYGameParamInfo setGame_pkg(String game_pkg) {
        this.game_pkg = game_pkg;
        return this;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public JYGameParamInfo setChannel_id(String channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    public String getSub_channelid() {
        return sub_channelid;
    }

    public JYGameParamInfo setSub_channelid(String sub_channelid) {
        this.sub_channelid = sub_channelid;
        return this;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public JYGameParamInfo setPartnerid(String partnerid) {
        this.partnerid = partnerid;
        return this;
    }
}
