/*
 * Converts between JSON and objects with Gson. Each call builds a new Gson whose dates use the
 * pattern yyyy-MM-dd HH:mm:ss, so date fields must match that text to parse.
 */
package com.quavonex.zdbmerchant.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	public static <T> T fromJson(String json, Class<T> type) {
		Gson g = getGson();
		return g.fromJson(json, type);
	}

	public static <T> String toJson(T obj) {
		Gson g = getGson();
		return g.toJson(obj);
	}

	/**
	 * Turns the list into a JSON array string.
	 */
	public static <T> String fromJsonArray(List<T> list) {
		Gson g = getGson();
		Type typeOfT = new TypeToken<ArrayList<T>>() {
		}.getType();
		return g.toJson(list, typeOfT);
	}

	private static Gson getGson() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		return gsonb.create();
	}
}
