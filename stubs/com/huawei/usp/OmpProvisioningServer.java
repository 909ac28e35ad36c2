// Stand-in for the CaaS OMP provisioning server (an outside party): answers the self-open requests that UspOmp carries.
package com.huawei.usp;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app users (number and password) and the SMS codes it has sent. It serves
 * /rest/videocall/smsCode (a code for "register" or "resetPassword"), /rest/provision/videocall/appUser
 * (a new user, with the register code) and /rest/provision/videocall/resetPwd (a new password, with
 * the reset code). Every answer is a JSON body with a "resultcode", "0" on success.
 */
public final class OmpProvisioningServer
{
	public static final String RESULT_OK = "0";
	public static final String RESULT_BAD_REQUEST = "1001";
	public static final String RESULT_WRONG_SMS_CODE = "1002";
	public static final String RESULT_USER_EXISTS = "1003";
	public static final String RESULT_USER_NOT_EXIST = "1004";
	public static final String RESULT_NOT_FOUND = "1404";

	private static final String SERVICE_REGISTER = "register";
	private static final String SERVICE_RESET_PASSWORD = "resetPassword";

	private static final Map<String, String> sPasswords = new HashMap<String, String>();

	/**
	 * The last code sent to each number, with the service it was asked for; a code is used once.
	 */
	private static final Map<String, String> sCodes = new HashMap<String, String>();
	private static final Map<String, String> sCodeServices = new HashMap<String, String>();

	private static final SecureRandom sRandom = new SecureRandom();

	private OmpProvisioningServer()
	{
	}

	static synchronized String handle(int method, String url, String body)
	{
		String path = url == null ? "" : url.split("\\?")[0];
		String result;
		try
		{
			JSONObject request = new JSONObject(body == null ? "" : body);
			String number = request.optString("number");
			if (number.length() == 0)
			{
				result = RESULT_BAD_REQUEST;
			}
			else if ("/rest/videocall/smsCode".equals(path))
			{
				result = sendCode(number, request.optString("service"));
			}
			else if ("/rest/provision/videocall/appUser".equals(path))
			{
				result = register(number, request.optString("smsCode"), request.optString("password"));
			}
			else if ("/rest/provision/videocall/resetPwd".equals(path))
			{
				result = resetPassword(number, request.optString("smsCode"), request.optString("password"));
			}
			else
			{
				result = RESULT_NOT_FOUND;
			}
		}
		catch (JSONException e)
		{
			result = RESULT_BAD_REQUEST;
		}
		return "{\"resultcode\":\"" + result + "\"}";
	}

	private static String sendCode(String number, String service)
	{
		if (SERVICE_REGISTER.equals(service))
		{
			if (sPasswords.containsKey(number))
			{
				return RESULT_USER_EXISTS;
			}
		}
		else if (SERVICE_RESET_PASSWORD.equals(service))
		{
			if (!sPasswords.containsKey(number))
			{
				return RESULT_USER_NOT_EXIST;
			}
		}
		else
		{
			return RESULT_BAD_REQUEST;
		}
		sCodes.put(number, String.format("%06d", sRandom.nextInt(1000000)));
		sCodeServices.put(number, service);
		return RESULT_OK;
	}

	private static String register(String number, String smsCode, String password)
	{
		if (sPasswords.containsKey(number))
		{
			return RESULT_USER_EXISTS;
		}
		if (!useCode(number, SERVICE_REGISTER, smsCode))
		{
			return RESULT_WRONG_SMS_CODE;
		}
		sPasswords.put(number, password);
		return RESULT_OK;
	}

	private static String resetPassword(String number, String smsCode, String password)
	{
		if (!sPasswords.containsKey(number))
		{
			return RESULT_USER_NOT_EXIST;
		}
		if (!useCode(number, SERVICE_RESET_PASSWORD, smsCode))
		{
			return RESULT_WRONG_SMS_CODE;
		}
		sPasswords.put(number, password);
		return RESULT_OK;
	}

	private static boolean useCode(String number, String service, String smsCode)
	{
		if (smsCode == null || !smsCode.equals(sCodes.get(number)) || !service.equals(sCodeServices.get(number)))
		{
			return false;
		}
		sCodes.remove(number);
		sCodeServices.remove(number);
		return true;
	}

	/**
	 * The code in the last SMS sent to this number (as "+86…"), or null: what its owner reads on the phone.
	 */
	public static synchronized String lastSmsCode(String number)
	{
		return sCodes.get(number);
	}

	/**
	 * The password the number's app user has, or null when there is no such user.
	 */
	public static synchronized String password(String number)
	{
		return sPasswords.get(number);
	}

	/**
	 * Adds an app user, as one made before this run.
	 */
	public static synchronized void addUser(String number, String password)
	{
		sPasswords.put(number, password);
	}
}
