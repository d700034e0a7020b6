package de.ellazo.shop.api.task;

import com.google.gson.Gson;

import java.util.List;

public class PostBodyForCatalogePage {

	final String       pageId         = "1";
	final List<String> articleNumbers;

	public PostBodyForCatalogePage(List<String> productOrderNumbers) {
		articleNumbers = productOrderNumbers;
	}

	public String toJson() {
		// Example: ["A1","B2"] gives
		// {"request":{"pageId":"1","articleNumbers":{"articleNumber":["A1","B2"]}}}.
		String template = "{\"request\":{\"pageId\":\"%s\",\"articleNumbers\":{\"articleNumber\":%s}}}";
		return String.format(template, pageId, new Gson().toJson(articleNumbers));
	}

	public String contentLength() {
		// Counts characters of toJson(), which equals the byte count only for single-byte text.
		return String.format("%d", toJson().length());
	}
}
