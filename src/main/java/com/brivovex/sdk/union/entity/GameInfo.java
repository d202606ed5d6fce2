/*
 * Holds one process-wide object with a game's property count, virtual currency amount, property
 * name and mission name, each read and written through plain getters and setters. The first
 * getInstance call creates the object and later calls return that same object, so every caller
 * shares and overwrites the same values.
 */
package com.brivovex.sdk.union.entity;

public class GameInfo {

    private static GameInfo instance;
    private GameInfo(){}

    public static GameInfo getInstance(){
        if(instance ==null){
            instance = new GameInfo();
        }
        return instance;
    }

    private int propertyCount; //道具数量
    private double virtualCurrency;  //游戏币

    public int getPropertyCount() {
        return propertyCount;
    }

    public void setPropertyCount(int propertyCount) {
        this.propertyCount = propertyCount;
    }

    public double getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(double virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    private String propertyName;
    private String missionName;
}
