package com.teldetro.gamesdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtility {

	private static final Gson GSON = new Gson();

	/** Reads the JSON into an object of the given type (from ReflectionUtils.discoverType). */
	public static Object createStrongObjectFromJSON(Type type, String json) {
		return GSON.fromJson(json, type);
	}
}
