/*
 * Holds the current user's id and access token in static fields shared by the whole process; both
 * are null until assigned.
 */
package com.norteria.jsdk.Model;

public class UserInfo {
    public static String userId;
    public static String accessToken;
}
