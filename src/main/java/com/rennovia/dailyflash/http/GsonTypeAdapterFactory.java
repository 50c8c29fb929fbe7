/*
 * Wraps every Gson type adapter so that a JSON object carrying a "state" key has its "body"
 * reshaped before binding. List-like fields that are not arrays become JSON null, and a body that
 * is neither an object nor an array is nulled. The patched object is logged, turned back into text
 * and parsed by the next adapter. Non-object input and all writing go straight to that adapter.
 */
package com.rennovia.dailyflash.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.rennovia.dailyflash.utils.ShowHintUtils;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {
	// 根据自己返回的json文件编写
	private String codeElementName = "state";
	private String infoElementName = "reason";
	private String successCode = "0";
	private String loseCode = "2";

	@Override
	public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
		// getDelegateAdapter skips this factory, so the wrapper never calls itself. The delegate
		// is the adapter Gson would otherwise have used.
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
		final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				delegate.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				// The whole value is read into a tree first, because fields must be inspected and
				// replaced before the delegate binds them.
				JsonElement jsonElement = elementAdapter.read(in);
				if (jsonElement.isJsonObject()) {
					JsonObject jsonObject = jsonElement.getAsJsonObject();
					if (!TextUtils.isEmpty(codeElementName)) {// code 有值
						if (jsonObject.has(codeElementName)) {
							if (jsonObject.has(codeElementName)) {
								String code = jsonObject.get(codeElementName).getAsString();
								if (!TextUtils.isEmpty(infoElementName)) {
									if (jsonObject.has(infoElementName)) {
										String info = jsonObject.get(infoElementName).getAsString();
									}
								}
							}
							if (jsonObject.has("body")) {
								JsonElement bodyElement = jsonObject.get("body");
								if (bodyElement.isJsonObject()) {
									JsonObject bodyObject = bodyElement.getAsJsonObject();
									if (bodyObject.has("list")) {
										JsonElement listElement = bodyObject.get("list");
										// Example: a body of {"list":""} becomes {"list":null}, so
										// a List field binds to null instead of failing on a
										// string.
										if (!listElement.isJsonArray()) {// 如果不是数组，设置为null
											bodyObject.add("list", null);
										}
									}
                                    if (bodyObject.has("imgs")) {
                                        JsonElement listElement = bodyObject.get("imgs");
                                        if (!listElement.isJsonArray()) {// 如果不是数组，设置为null
                                            bodyObject.add("imgs", null);
                                        }
                                    }
								} else if (bodyElement.isJsonArray()) {
									JsonArray bodyArray = bodyElement.getAsJsonArray();
									for (int i = 0; i < bodyArray.size(); i++) {
										JsonElement jsonElement1 = bodyArray.get(i);
										if (jsonElement1.isJsonObject()) {
											JsonObject jsonObject1 = jsonElement1.getAsJsonObject();
											if (jsonObject1.has("img")) {
												JsonElement listElement = jsonObject1.get("img");
												if (!listElement.isJsonArray()) {// 如果不是数组，设置为null
													jsonObject1.add("img", null);
												}
											}
										}
									}
								} else {
									// A primitive or null body is replaced by JSON null, so the
									// body field binds to null.
									jsonObject.add("body", null);
								}
							}
							ShowHintUtils.logD( jsonObject.toString());
						}
					}
					// The patched tree is serialised to text and parsed again by the delegate.
					return delegate.fromJson(jsonObject.toString());
				}
				return delegate.fromJsonTree(jsonElement);
			}
		}.nullSafe();
	}
}
