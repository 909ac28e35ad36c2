package com.org.wohome.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.org.wohome.lib.http.volley.AuthFailureError;
import com.org.wohome.lib.http.volley.Request;
import com.org.wohome.lib.http.volley.RequestQueue;
import com.org.wohome.lib.http.volley.Response;
import com.org.wohome.lib.http.volley.VolleyError;
import com.org.wohome.lib.http.volley.toolbox.StringRequest;
import com.org.wohome.lib.http.volley.toolbox.Volley;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.value.Variable;
import com.org.wohome.main.MyApplication;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    public static final String TAG = "HttpUtils";

    public static final String HTTP_HEADER = "http://";
    public static final String HTTPS_HEADER = "https://";

    public static final String UPDATE_SERVER_DEFAULT_IP = "203.0.113.13";
    public static final String CAAS_SERVER_DEFAULT_IP = "203.0.113.10";
    public static final String CAAS_SERVER_DEFAULT_IP0 = "203.0.113.11";
    public static final String CAAS_SERVER_DEFAULT_IP1 = "203.0.113.10";
    public static final String CAAS_SERVER_DEFAULT_IP2 = "203.0.113.11";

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
    public static final String HTTP_UPDATE_SERVER = HTTP_HEADER + UPDATE_SERVER_DEFAULT_IP
            + ":" + UPDATE_SERVER_DEFAULT_PORT;

    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒

    private Context context;
    private static HttpUtils sInstance;
    /**
     * Shared by every HttpPost call and written from the Volley response callback.
     */
    private static String result = null;

    public HttpUtils(Context context) {
        this.context = context;
    }

    public synchronized static HttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtils(MyApplication.getAppContext());
        }
        return sInstance;
    }

    public static String HttpGet(String urlPath) {
        return null;
    }

    /**
     * Volley delivers the response later on its listener. The value returned here is whatever an
     * earlier completed request stored, or null if none has completed yet.
     */
    public static String HttpPost(String urlPath, final Map<String, String> map) {

        // Each call creates its own request queue.
        RequestQueue mQueue = Volley.newRequestQueue(MyApplication.getAppContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The field is set to the latest response. Errors leave the previous value
                        // in place.
                        result = null;
                        result = response;
                        DebugLogs.d(TAG, result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return map;
            }
        };
        mQueue.add(stringRequest);
        return result;
    }

    /**
     * HttpClient发送Get请求
     */
    public static String HttpClientGet(String urlPath) {
        // 默认内容编码
        String encode = HTTP.UTF_8;

        // 创建HttpGet对象
        HttpGet method = new HttpGet(urlPath);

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
        }
        return null;
    }

}
