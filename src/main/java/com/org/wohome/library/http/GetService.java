package com.org.wohome.library.http;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.value.Variable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向开户服务器提交 JSON 数据（注册、验证码、重置密码）
 * <p>
 * Both calls wait for the reply. On HTTP 200 they clear Variable.Exception and return the body. On
 * any other status they set Variable.Exception and return the status code as text; when the
 * request fails they set it and return null.
 */
public class GetService {

	private static final String TAG = "GetService";

	private static final int TIMEOUT = 10 * 1000;

	public static String PostData(String urlPath, String json) {
		return send("POST", urlPath, json);
	}

	public static String PutData(String urlPath, String json) {
		return send("PUT", urlPath, json);
	}

	private static String send(String method, String urlPath, String json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlPath).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			byte[] body = json.getBytes("UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int code = connection.getResponseCode();
			DebugLogs.d(TAG, method + " " + urlPath + " -> " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				String result = read(connection.getInputStream());
				Variable.Exception = false;
				return result;
			}
			Variable.Exception = true;
			return String.valueOf(code);
		} catch (IOException e) {
			Variable.Exception = true;
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
