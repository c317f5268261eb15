package com.cydavo.logic.tool;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpTool {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Asynchronous GET: the callback runs on OkHttp's thread.
     */
    public static void nonSyncGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
