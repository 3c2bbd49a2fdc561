/*
 * Both verification views call onResult once per finished attempt.
 */
package com.teldetro.gamesdk.widget;

/**
 * 人机验证结果回调
 */
public interface OnVerifyListener {
    void onResult(boolean isSuccess);
}
