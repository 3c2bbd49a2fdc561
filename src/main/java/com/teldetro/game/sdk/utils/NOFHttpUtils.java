package com.teldetro.game.sdk.utils;

import com.teldetro.gamesdk.net.http.NofHttpParams;
import com.teldetro.gamesdk.net.net.HttpUtility;

import java.util.Map;

public class NOFHttpUtils {

    /** GET with the params URL-encoded in the query; null when the request fails. */
    public static String httpGet(String url, Map<String, String> params) {
        NofHttpParams ps = new NofHttpParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ps.put(entry.getKey(), entry.getValue());
        }
        return HttpUtility.request(url, "UTF-8", ps.getParamString(), HttpUtility.HttpMethod.GET).result;
    }
}
