/*
 * Turns JSON text into one object or a typed list through one shared Gson instance. Both methods
 * return null when the text fails a quick bracket check or JsonValidator.
 */
package com.org.wohome.lib.analysis.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
	private static Gson gson = null;
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	private GsonUtil() {

	}

	/**
	 * 转成bean
	 */
	public static <T> T GsonToBean(String gsonString, Class<T> cls) {
		T t = null;
		// Text lacking either "{" or "}" is rejected before validation, so "[1,2]" returns null
		// here.
		if (gsonString == null || gsonString.equals("")
				|| gsonString.indexOf("{") == -1 || gsonString.indexOf("}") == -1) {
			return t;
		}
		JsonValidator jsv = new JsonValidator();
		if (!jsv.validate(gsonString)) {
			return t;
		}
		if (gson != null) {
			// 转成bean
			t = gson.fromJson(gsonString, cls);
		}
		return t;
	}

	/**
	 * 转成list
	 */
	public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
		List<T> ts = null;
		// Both "[" and "]" must appear, so "{}" returns null here.
		if (gsonString == null || gsonString.equals("")
				|| gsonString.indexOf("[") == -1 || gsonString.indexOf("]") == -1) {
			return ts;
		}
		JsonValidator jsv = new JsonValidator();
		if (!jsv.validate(gsonString)) {
			return ts;
		}
		if (gson != null) {
			// 转成list
			ts = gson.fromJson(gsonString, listType(cls));
		}
		return ts;
	}

	/**
	 * Describes List<cls> at runtime so Gson builds cls objects as the elements.
	 */
	private static Type listType(final Class<?> cls) {
		return new ParameterizedType() {
			public Type[] getActualTypeArguments() {
				return new Type[] { cls };
			}

			public Type getRawType() {
				return List.class;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}
}
