/*
 * Describes one HTTP call as a method, a URL, an ordered list of name-value parameters and a
 * header map, which NetWorker turns into an Apache request. The parameters become a form body for
 * POST or a query string for GET.
 */
package de.ellazo.shop.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Request {

    enum Method {
        GET,
        POST
    }

    private final Method method;

    private final String url;

    /**
     * Kept as a list, so parameters with repeated names are all sent, in insertion order.
     */
    private final List <NameValuePair> params;

    /**
     * Keyed by header name, so adding the same name twice keeps only the last value.
     */
    private final HashMap<String, String> headers;

    @SuppressWarnings ("unused")
    private final boolean cache;

    Request(final Method method, final String url, final boolean cache) {

        this.method = method;
        this.url = url;

        this.params = new ArrayList <NameValuePair>();
        this.headers = new HashMap<String, String>();
        this.cache = cache;
    }

    public void addParam(final String _name, final String _value) {

        this.params.add(new BasicNameValuePair(_name, _value));
    }

    public void addHeader(final String _name, final String _value) {

        this.headers.put(_name, _value);
    }

    UrlEncodedFormEntity getPostParams() {

        // Encodes the body as ISO-8859-1, unlike the UTF-8 used for GET query strings.
        return new UrlEncodedFormEntity(this.params, Consts.ISO_8859_1);
    }

    String getGetParams() {

        // e.g. params q="a b" and page="2" give "?q=a+b&page=2"; with no params this returns an
        // empty string, so the URL is left as it is.
        return this.params.size() > 0 ? "?" + URLEncodedUtils.format(this.params, "utf-8") : "";
    }

    String getUri() {

        return this.url;
    }

    Method getMethod() {

        return method;
    }

    Map<String, String> getHeaders() {

        return headers;
    }

    @Override
    public String toString() {

        return String.format("REQUEST: %s %s", this.method, this.url);
    }

}
