package de.ellazo.shop.api.task.services;

import org.json.JSONObject;

/**
 * One further service: a name and the web page it opens.
 */
public class Service {

	private final String name;
	private final String url;

	public Service(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public static Service parse(JSONObject json) {
		return new Service(json.optString("name"), json.optString("url"));
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
