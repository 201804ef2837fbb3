/*
 * Keeps the login flag and a set of user and session strings as key-value pairs in a single
 * private SharedPreferences file, reached each time through App.getApp(). Each setter writes one
 * key with apply, and the matching getter reads the same key with a default of false or "".
 * Because every call looks up the preferences file again, callers need no setup. App.getApp() must
 * already return a live application before any of these methods run.
 */
package com.bradevik.oil.utils;

import android.content.Context;

import com.bradevik.oil.app.App;

public class SPFileUtils {

    public static void setLoginState(boolean state) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getLoginState sees the new value right away.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putBoolean("isLogin", state).apply();
    }

    public static boolean getLoginState() {
        // Reads false when the flag was never written, so a fresh install counts as logged out.
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }

    public static void setPhone(String phone) {
        // SharedPreferences treats a null string as removing the key, so setPhone(null) makes
        // getPhone return "" again.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("phone", phone).apply();
    }

    public static String getPhone() {
        // The default is "" rather than null, so callers tell "never set" apart by checking for an
        // empty string.
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("phone", "");
    }

    public static void setUserName(String userName) {
        // Stored under "userName"; the getter below must use the same key, or it will read the
        // default.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("userName", userName).apply();
    }

    public static String getUserName() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("userName", "");
    }

    public static void setUserID(String userId) {
        // The key is "userId" with a lowercase d, although the method names use "ID".
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("userId", userId).apply();
    }

    public static String getUserID() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("userId", "");
    }

    public static void setSex(String sex) {
        // Stored under "userSex", not "sex", and getSex reads that same key.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("userSex", sex).apply();
    }

    public static String getSex() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("userSex", "");
    }

    public static void setServiceTel(String serviceTel) {
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("serviceTel", serviceTel).apply();
    }

    public static String getServiceTel() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("serviceTel", "");
    }

    public static void setInvitationCode(String invitationCode) {
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("invitationCode", invitationCode).apply();
    }

    public static String getInvitationCode() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("invitationCode", "");
    }

    public static void setToken(String token) {
        // Like the other strings, the token is kept as plain text in this app-private file.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

    public static String getToken() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("token", "");
    }

    public static void setHeadUrl(String headUrl) {
        // Stored under "headUrl"; getHeadUrl returns "" until this has been called.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putString("headUrl", headUrl).apply();
    }

    public static String getHeadUrl() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getString("headUrl", "");
    }

}
