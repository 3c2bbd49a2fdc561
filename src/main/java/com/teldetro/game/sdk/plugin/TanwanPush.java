/*
 * A lazily created singleton that keeps the most recent alias given to addAlias, replacing any
 * earlier one, and logs it.
 */
package com.teldetro.game.sdk.plugin;

import android.util.Log;

/**
 * 推送：保存当前用户的别名
 */
public class TanwanPush {

    private static final String TAG = "TanwanPush";
    private static TanwanPush instance;
    private String alias;

    private TanwanPush() {
    }

    public static TanwanPush getInstance() {
        if (instance == null) {
            instance = new TanwanPush();
        }
        return instance;
    }

    public void addAlias(String alias) {
        this.alias = alias;
        Log.i(TAG, "addAlias: " + alias);
    }
}
