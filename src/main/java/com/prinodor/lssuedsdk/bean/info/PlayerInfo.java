/*
 * Carries a player's id, name and token, set only through setters; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.prinodor.lssuedsdk.bean.info;

import android.support.annotation.Keep;

/**
 * 玩家信息
 */
@Keep
public class PlayerInfo {
    private String playerId;
    private String playerName;
    private String token;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
