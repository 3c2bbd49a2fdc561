/*
 * A lazily created singleton that logs events and records successful registrations and logins in
 * local databases. The user name comes from the current session when it has one. Otherwise it
 * comes from the newest saved login in LoginInfoUtils. With neither, only the log line is written.
 */
package com.teldetro.game.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.DBUserLoginCount;
import com.teldetro.gamesdk.utils.DBUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;

import java.util.List;

/**
 * 统计：事件写日志，注册和登录记入本地数据库（jyw.db）待上报
 */
public class TanwanAnalytics {

    private static final String TAG = "TanwanAnalytics";
    private static TanwanAnalytics instance;

    private TanwanAnalytics() {
    }

    public static TanwanAnalytics getInstance() {
        if (instance == null) {
            instance = new TanwanAnalytics();
        }
        return instance;
    }

    public void onEvent(Context context, String event) {
        Log.i(TAG, "onEvent: " + event);
    }

    // 注册统计：注册成功时记下刚注册的账号（保存在账号列表最后）、注册方式，未上报
    public void registerEvent(Context context, String type, boolean success) {
        // Registration always reads the saved list, not the session, so it records the newest
        // saved account.
        String user = getSavedUser();
        Log.i(TAG, "registerEvent: " + user + ", " + type + ", " + success);
        // A failed registration or an empty name is only logged.
        if (success && !TextUtils.isEmpty(user)) {
            DBUtils.getInstance(context).insert(user, type, success, false);
        }
    }

    // 登录统计：成功登录时累加该用户的登录次数
    public void loginEvent(Context context, String type, boolean success) {
        String user = getUser(context);
        Log.i(TAG, "loginEvent: " + user + ", " + type + ", " + success);
        // A failed login or an empty name is only logged, so the count changes only on success.
        if (success && !TextUtils.isEmpty(user)) {
            DBUserLoginCount.getInstance(context).insert(user);
        }
    }

    private String getUser(Context context) {
        if (NofBaseInfo.gSessionObj != null && !TextUtils.isEmpty(NofBaseInfo.gSessionObj.getUname())) {
            return NofBaseInfo.gSessionObj.getUname();
        }
        return getSavedUser();
    }

    // 最近保存的账号（LoginInfoUtils 的列表最近的在最后）
    private String getSavedUser() {
        List<LoginInfo> infos = LoginInfoUtils.getLoginInfoFormSDCard();
        // The newest entry is last, so with three saved logins the third one's user is returned;
        // an empty list returns null.
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getU();
    }
}
