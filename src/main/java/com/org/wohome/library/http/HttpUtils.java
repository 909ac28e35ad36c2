/*
 * Sends blocking HTTP requests through the Apache HttpClient and reports the outcome as a returned
 * body or null, together with the shared Variable.Exception flag. The form, JSON and multipart
 * file posts each build an HttpPost with a matching entity and pass it to execute. execute opens a
 * fresh client with 10-second timeouts, reads the body of a 200 reply and shuts the client down.
 * HttpClientGet repeats that path for GET requests. The flag separates a failed call from a 200
 * reply with an empty body, which also returns an empty string. The constants supply default
 * hosts, ports and the update-server base URL.
 */
package com.org.wohome.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.value.Variable;
import com.org.wohome.main.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtils {

    public static final String TAG = "HttpUtils";

    public static final String HTTP_HEADER = "http://";
    public static final String HTTPS_HEADER = "https://";

    public static final String UPDATE_SERVER_DEFAULT_IP = "203.0.113.13";
    public static final String CAAS_SERVER_DEFAULT_IP = "203.0.113.10";
    public static final String CAAS_SERVER_DEFAULT_IP0 = "203.0.113.11";
    public static final String CAAS_SERVER_DEFAULT_IP1 = "203.0.113.10";
    public static final String CAAS_SERVER_DEFAULT_IP2 = "203.0.113.11";

    /**
     * The CAAS ports are ints, while the call and update ports below are strings so they can be
     * concatenated into URLs.
     */
    public static final int CAAS_SERVER_DEFAULT_PORT = 18043;
    public static final int CAAS_SERVER_DEFAULT_PORT0 = 18043;
    public static final int CAAS_SERVER_DEFAULT_PORT1 = 18043;
    public static final int CAAS_SERVER_DEFAULT_PORT2 = 18043;
    /**
     * 20 * 1000 = 20000 ms, which is 20 seconds.
     */
    public static final int CAAS_SERVER_REQUEST_TIMEOUT = 20 * 1000;

    public static final String CALL_SERVER_DEFAULT_IP = "203.0.113.12";
    public static final String CALL_SERVER_DEFAULT_PORT = "443";
    public static final String UPDATE_SERVER_DEFAULT_PORT = "8080";
    /**
     * The URL is scheme, update host, a colon and port 8080, with no trailing slash.
     */
    public static final String HTTP_UPDATE_SERVER = HTTP_HEADER + UPDATE_SERVER_DEFAULT_IP
            + ":" + UPDATE_SERVER_DEFAULT_PORT;

    /**
     * The first timeout limits connection setup. The second limits each wait for data on the
     * socket, not the whole transfer, so a slow but steady reply can take longer than 10 seconds.
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒

    private Context context;
    private static HttpUtils sInstance;
    /**
     * Shared by every HttpPost call: the reply of the latest one.
     */
    private static String result = null;

    public HttpUtils(Context context) {
        this.context = context;
    }

    public synchronized static HttpUtils getInstance() {
        if (sInstance == null) {
            // The application context is passed in, so the singleton does not hold on to a
            // shorter-lived context.
            sInstance = new HttpUtils(MyApplication.getAppContext());
        }
        return sInstance;
    }

    public static String HttpGet(String urlPath) {
        return null;
    }

    /**
     * Posts the map as a form and waits for the reply. Returns the body of a 200 reply, or null;
     * Variable.Exception is set as by HttpClientGet.
     */
    public static String HttpPost(String urlPath, final Map<String, String> map) {
        // Pairs follow the map's iteration order. A null map throws NullPointerException here,
        // before any request is made.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        HttpPost method = new HttpPost(urlPath);
        try {
            // UnsupportedEncodingException is an IOException. UTF-8 is always supported in Java,
            // so this catch is not reached in practice.
            method.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String reply = execute(method);
        // The stored value is overwritten on every call, with null after a failure.
        result = reply;
        return reply;
    }

    /**
     * HttpClient发送Get请求
     */
    public static String HttpClientGet(String urlPath) {
        // 默认内容编码
        String encode = HTTP.UTF_8;

        // 创建HttpGet对象
        HttpGet method = new HttpGet(urlPath);

        // The full URL is logged, including any query string.
        DebugLogs.d(TAG, "HttpClientGet:" + urlPath);

        // 设置请求参数
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);// 设置请求超时10秒
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT); // 设置等待数据超时时间10秒

        // 创建DefaultHttpClient对象
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

        HttpResponse httpResponse;
        // Variable.Exception is cleared only on a 200 response. Any other status, or any thrown
        // exception, sets it and returns null.
        try {
            // 执行请求
            httpResponse = httpclient.execute(method);
            // 判断是否请求成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获得响应信息
                String data = EntityUtils.toString(httpResponse.getEntity(), encode);
                // A 200 with an empty body still returns that empty string and clears the flag.
                if (!TextUtils.isEmpty(data)) {
                    DebugLogs.d(TAG, data);
                } else {
                    DebugLogs.d(TAG, "HttpClientGet is null...");
                }
                Variable.Exception = false;
                return data;
            } else {
                Variable.Exception = true;
            }
        } catch (Exception e) {
            Variable.Exception = true;
            e.printStackTrace();
        } finally {
            // This runs after the body has been copied into a String, so the returned data stays
            // valid once the connection is released.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * HttpClient发送Post请求，参数为表单
     */
    public static String doHttpPost(String urlPath, Context context, List<BasicNameValuePair> params) {
        HttpPost method = new HttpPost(urlPath);
        try {
            method.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return execute(method);
    }

    /**
     * HttpClient发送Post请求，内容为JSON
     */
    public static String doHttpJsonPost(String urlPath, Context context, JSONObject json) {
        HttpPost method = new HttpPost(urlPath);
        // The constructor sets a text/plain type, and the next line replaces it. The header then
        // names application/json with no charset, although the bytes are UTF-8.
        StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
        entity.setContentType("application/json");
        method.setEntity(entity);
        return execute(method);
    }

    /**
     * HttpClient上传文件：multipart/form-data，文件放在字段 "file" 中
     */
    public static String doFilesPost(String urlPath, Context context, String pathname) {
        File file = new File(pathname);
        // The current time makes the boundary unlikely to occur inside the file bytes. For
        // example, it becomes "----WoHomeBoundary" followed by the milliseconds.
        String boundary = "----WoHomeBoundary" + System.currentTimeMillis();
        // The whole request is built in memory, so memory use grows with the file size.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // Each header line ends in CRLF, and the empty line after Content-Type separates the
            // part headers from the raw file bytes.
            body.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(HTTP.UTF_8));
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            // The leading CRLF ends the file data. The trailing "--" marks the closing boundary.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(HTTP.UTF_8));
        } catch (IOException e) {
            // A file that cannot be read is not sent.
            Variable.Exception = true;
            e.printStackTrace();
            // A missing or unreadable file, such as one raising FileNotFoundException, returns
            // null with the flag set and sends nothing.
            return null;
        } finally {
            // This runs on both the error return and the normal path, so the input stream is
            // closed in either case.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        HttpPost method = new HttpPost(urlPath);
        ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
        // The header must carry the same boundary string that was written into the body.
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        method.setEntity(entity);
        return execute(method);
    }

    /**
     * Runs the request like HttpClientGet: the body of a 200 reply, else null. Variable.Exception
     * is cleared on 200 and set on any other status or exception.
     */
    private static String execute(HttpRequestBase method) {
        DebugLogs.d(TAG, "execute:" + method.getURI());
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        // Each call creates and later shuts down its own client, so no connections are reused
        // between requests.
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse httpResponse = httpclient.execute(method);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // UTF-8 is used only when the reply declares no charset of its own.
                String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                Variable.Exception = false;
                return data;
            } else {
                Variable.Exception = true;
            }
        } catch (Exception e) {
            // This covers timeouts, unknown hosts and failures while reading the body.
            Variable.Exception = true;
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

}
