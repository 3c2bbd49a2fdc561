package com.teldetro.game.sdk;

import android.content.Intent;

/**
 * 游戏 Activity 回调的适配器，经 NofSDK.setActivityCallback 注册
 */
public class NofActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
