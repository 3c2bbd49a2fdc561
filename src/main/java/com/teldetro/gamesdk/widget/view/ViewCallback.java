/*
 * getResult takes and returns nothing, so any fetched data must be reached some other way.
 */
package com.teldetro.gamesdk.widget.view;

/**
 * 异步数据取回后的回调
 */
public interface ViewCallback {
    void getResult();
}
