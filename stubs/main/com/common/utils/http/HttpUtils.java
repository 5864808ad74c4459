// Stand-in for com.common.utils' HTTP client (no registry serves it): a real POST through HttpURLConnection,
// on a background thread; a 2xx reply goes to onResponse, anything else to onFailure.
package com.common.utils.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    public static void post(final String url, final HashMap<String, String> headers, final String content, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = new Response();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(content.getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status + " from " + url);
                    }
                    response.responseContent = connection.getInputStream().readAllBytes();
                } catch (IOException e) {
                    callback.onFailure(new Request(url), e);
                    return;
                }
                callback.onResponse(response);
            }
        }).start();
    }
}
