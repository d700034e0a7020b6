package com.ralnevan.sdk;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns a rich notification's HTML (title, content) into styled text.
 */
public final class HtmlHelper {

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		// A null title or content shows as empty text.
		if (html == null) {
			html = "";
		}
		// FROM_HTML_MODE_LEGACY on Android 7+ keeps the rendering of the one-argument method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}
}
