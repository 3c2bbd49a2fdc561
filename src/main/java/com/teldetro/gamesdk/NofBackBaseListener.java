/*
 * Base for SDK callbacks that decides which thread handles a message. If the constructing thread
 * has a Looper, messages are posted to a Handler bound to it and handled later on that thread.
 * Otherwise handleMessage runs at once on the sending thread.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teldetro.gamesdk.log.Log;

public abstract class NofBackBaseListener {

    private static final String TAG = "NofBackBaseListener";

    private Handler mHandler;

    public abstract void handleMessage(Message msg);

    public NofBackBaseListener() {

        if (Looper.myLooper() != null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    NofBackBaseListener.this.handleMessage(msg);
                }
            };
        }
    }

    public void sendEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        Log.i(TAG, "sendEmptyMessage");
        if (mHandler != null) {
            // This path posts only the what code; the Message obtained above is used only when no
            // Handler exists.
            mHandler.sendEmptyMessage(what);
        } else {
            handleMessage(msg);
        }
    }

    public void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

}
