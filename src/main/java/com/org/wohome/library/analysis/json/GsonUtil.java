/*
 * Turns JSON text into objects through one shared Gson instance that is built in the static
 * initializer. Both entry points first screen the string cheaply for null, empty and missing
 * brackets, then run it through JsonValidator. They return null when either check fails, so
 * callers get null rather than an exception for input that fails those checks.
 */
package com.org.wohome.library.analysis.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
	
	private static Gson gson   = null;
	
	private GsonUtil(){
		
	}
	
	static{ 
		if (gson == null) { 
			gson = new Gson(); 
		} 
	}
	
	public static <T> T GsonToBean(String gsonString,Class<T> cls) {
		T t = null;
		if(gsonString==null||gsonString.equals("")||gsonString.indexOf("{")==-1||gsonString.indexOf("}")==-1){
			return t;
		}
		JsonValidator v = new JsonValidator();
		boolean reslt=v.validate(gsonString);
		if(!reslt){
			return t;
		}
		if (gson != null) { 
			t = gson.fromJson(gsonString, cls); 
		}
		return t; 
	}
	
	public static <T> List<T> GsonToList(String gsonString,Class<T> cls) { 
		List<T> ts = null; 
		// A list needs both '[' and ']'; for example, "{}" returns null here even though it passes
		// GsonToBean's bracket check.
		if(gsonString==null||gsonString.equals("")||gsonString.indexOf("[")==-1||gsonString.indexOf("]")==-1){
			return ts;
		}
		JsonValidator v = new JsonValidator();
		boolean reslt=v.validate(gsonString);
		if(!reslt){
			return ts;
		}
		if (gson != null) { 
			ts = gson.fromJson(gsonString, listOf(cls)); 
		} 
		return ts; 
	}

	/**
	 * Builds List<cls> as a ParameterizedType at runtime, because erasure leaves no List<T>.class;
	 * this lets Gson know the element type to create.
	 */
	private static Type listOf(final Class<?> cls) {
		return new ParameterizedType() {
			public Type[] getActualTypeArguments() { return new Type[] { cls }; }
			public Type getRawType() { return List.class; }
			public Type getOwnerType() { return null; }
		};
	}
}
