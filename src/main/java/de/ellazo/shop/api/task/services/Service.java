package de.ellazo.shop.api.task.services;

import org.json.JSONObject;

/**
 * One further service: its name and the web page that tells of it.
 */
public class Service {

	private final String name;
	private final String url;

	public Service(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public static Service parse(JSONObject jsonObject) {
		// A missing name or url becomes an empty string, never null.
		return new Service(jsonObject.optString("name"), jsonObject.optString("url"));
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
