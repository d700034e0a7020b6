/*
 * Converts an HTML fragment into styled text using the platform's Html parser.
 */
package de.ellazo.shop.inc;

import android.text.Html;
import android.text.Spanned;

public class MarkupText {

    public static Spanned from(String fragment) {

        return Html.fromHtml(fragment);
    }
}
