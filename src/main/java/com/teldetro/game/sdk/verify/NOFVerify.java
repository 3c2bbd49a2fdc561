/*
 * Asks the verification server for a login token for the current channel user and turns the JSON
 * reply into a NofUToken. auth builds and signs the request from the global NofBaseInfo fields and
 * the channel's extension string, sends it with an HTTP GET, and hands the body to
 * parseAuthResult. Neither method returns null: every failure, from a thrown exception to a ret
 * other than 1, yields a NofUToken made by the no-argument constructor.
 */
package com.teldetro.game.sdk.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.utils.NOFEncryptUtils;
import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NOFVerify {
    /**
     * 获取用户的服务端验证票据
     */
    private static final String URL_GETTOKEN = "https://api.nof-sdk.example/user/getToken/";
    private static final String URL_GETTOKEN_YYB = "https://api.nof-sdk.example/user/getToken/index_xy.php";


    /**
     * 用户验证
     *
     * @param context   Context
     * @param extension 渠道返回的扩展信息
     * @return 用户验证结果
     */
    public static NofUToken auth(Activity context, String extension) {
        NofUToken uToken;
        Log.i("915", "results : " + extension);
        try {
            // sdkVersionCode and oaid are sent as query parameters, but they are not part of the
            // signed string built below.
            Map<String, String> getTokenParams = new HashMap<String, String>();
            getTokenParams.put("appID", NofBaseInfo.gAppId);
            getTokenParams.put("channelID", NofBaseInfo.gChannelId);
            getTokenParams.put("extension", extension);
            getTokenParams.put("sdkVersionCode", NofSDK.getInstance().getSDKVersionCode() + "");
            getTokenParams.put("oaid", NofBaseInfo.gOAID);

            StringBuilder sb = new StringBuilder();
            // The values are joined with no separators and the app key is appended last. For appID
            // 1, channelID 2 and extension x, the string is appID=1channelID=2extension=x followed
            // by the key, and its lowercased MD5 hex becomes the sign parameter.
            sb.append("appID=").append(NofBaseInfo.gAppId)
                    .append("channelID=").append(NofBaseInfo.gChannelId)
                    .append("extension=").append(extension)
                    .append(NofBaseInfo.gAppKey);
            String sign = NOFEncryptUtils.md5(sb.toString()).toLowerCase();
            getTokenParams.put("sign", sign);
            Log.i("915", "URL_GETTOKEN : " + URL_GETTOKEN);
            // 应用宝渠道（56）使用单独的验证地址
            String url = "56".equals(NofBaseInfo.gChannelId) ? URL_GETTOKEN_YYB : URL_GETTOKEN;
            // yyb_version is added after signing, so the sign does not cover it.
            if ("56".equals(NofBaseInfo.gChannelId)) {
                getTokenParams.put("yyb_version", "2");
            }

            String authResult = NOFHttpUtils.httpGet(url, getTokenParams);
            Log.i("915", "The sign is " + sign + ", The auth result is " + authResult);
            uToken = parseAuthResult(authResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building, sending or parsing the request falls back to an empty
            // token instead of propagating to the caller.
            uToken = new NofUToken();
        }

        return uToken;
    }

    /**
     * 解析用户验证结果
     *
     * @param authResultJson authResultJson
     * @return 用户信息
     */
    private static NofUToken parseAuthResult(String authResultJson) {
        NofUToken uToken;

        // A null or empty body is treated as failure without any parsing.
        if (authResultJson != null && !TextUtils.isEmpty(authResultJson)) {
            try {
                JSONObject authJson = new JSONObject(authResultJson);
                int ret = authJson.getInt("ret");

                // Only ret equal to 1 counts as success; any other value, such as 0 or -1, returns
                // an empty token.
                if (ret != 1) {
                    Log.d("915", "auth failed. the state is " + ret);
                    uToken = new NofUToken();
                } else {
                    JSONObject dataJson = authJson.getJSONObject("data");
                    // The log reads the same fields with getInt and getString, so a missing or
                    // mistyped field throws JSONException here, before the token is built. The
                    // catch below then returns an empty token. Only isNew is optional and defaults
                    // to 0.
                    Log.d("915", "userID:" + dataJson.getInt("userID") + ", sdkUserID:" + dataJson.getString("sdkUserID") +
                            ", username:" + dataJson.getString("username") + ", sdkUserName:" + dataJson.getString("sdkUserName") +
                            ", extension" + dataJson.getString("extension") + ", isNew" + dataJson.optInt("isNew", 0));
                    uToken = new NofUToken(
                            dataJson.getInt("userID"),
                            dataJson.getString("sdkUserID"),
                            dataJson.getString("username"),
                            dataJson.getString("sdkUserName"),
                            dataJson.getString("token"),
                            dataJson.getString("extension"),
                            dataJson.optInt("isNew", 0)
                    );

                }
            } catch (JSONException e) {
                e.printStackTrace();
                uToken = new NofUToken();
            }
        } else {
            uToken = new NofUToken();
        }
        return uToken;
    }


}
