/*
 * Converts between JSON text, objects, maps and typed lists with Gson, mostly through one Gson
 * held by a private singleton. map2Object goes through JSON text, and json2List builds a List type
 * at run time so that elements parse into a given class.
 */
package com.taldera.o2o.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	private static JsonUtil util = new JsonUtil();
	private Gson gson = new Gson();

	private JsonUtil() {
	}

	private Gson getGson() {
		return gson;
	}

	public static <T> T json2Object(String jsonString, Class<T> clazz) {
		return util.getGson().fromJson(jsonString, clazz);
	}

	public static String object2Json(Object object) {
		return util.getGson().toJson(object);
	}

	/**
	 * A null map gives null. Otherwise the map is written to JSON and read back, so its keys must
	 * match the target's field names.
	 */
	public static <T> T map2Object(Map map, Class<T> clazz) {
		if (map != null) {
			String mapJson = JsonUtil.object2Json(map);
			return JsonUtil.json2Object(mapJson, clazz);
		}

		return null;
	}

	public class StringNullAdapter extends TypeAdapter<String> {
		@Override
		public String read(JsonReader reader) throws IOException {
			// A JSON null is consumed and read as an empty string rather than null.
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return "";
			}
			return reader.nextString();
		}

		@Override
		public void write(JsonWriter writer, String value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}
			writer.value(value);
		}
	}

	public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<T> rawType = (Class<T>) type.getRawType();
			// Returning null tells Gson this factory does not handle the type, so only String gets
			// the adapter.
			if (rawType != String.class) {
				return null;
			}
			return (TypeAdapter<T>) new StringNullAdapter();
		}
	}

	public static <T> List<T> json2List(String jsonString, Class clazz) {
		// Passing clazz Foo yields the type List<Foo>, so Gson builds Foo elements. This call
		// parses with a new Gson, not the shared one.
		Type type = new ParameterizedTypeImpl(clazz);
		return new Gson().fromJson(jsonString, type);
	}

	/**
	 * 实现Type接口，手动实现ParameterizedType接口
	 */
	public static class ParameterizedTypeImpl implements ParameterizedType {

		Class clazz;

		public ParameterizedTypeImpl(Class clz) {
			clazz = clz;
		}

		@Override
		public Type[] getActualTypeArguments() {
			return new Type[] { clazz };
		}

		@Override
		public Type getRawType() {
			return List.class;
		}

		@Override
		public Type getOwnerType() {
			return null;
		}
	}
}
