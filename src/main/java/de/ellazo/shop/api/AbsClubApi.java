/*
 * Runs an HTTP GET through a new Apache DefaultHttpClient and shares cookies with the app-wide
 * WebView CookieManager. Before the request, the cookies the CookieManager holds for the URL's
 * host are parsed into a fresh store on the client. After the response, every cookie in that
 * store, including ones the server just set, is written back and synced. The body is then returned
 * as a string.
 */
package de.ellazo.shop.api;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.RFC2109Spec;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AbsClubApi {

    /**
     * This method handles the user API calls and returns the result as String.
     * @param urlString the API call URL.
     * @return the API response as String.
     */
    public String getURLContentsAsString( String urlString ) throws IOException {
        String result = null;
        // Each call builds a new client, so cookies carry over between calls only through the
        // CookieManager.
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        // This must run before execute: it replaces the client's cookie store, so calling it later
        // would discard the cookies the response set.
        syncCookiesFromAppCookieManager( urlString, defaultHttpClient );
        HttpGet httpget = new HttpGet(urlString);
        HttpResponse response = defaultHttpClient.execute(httpget);

        syncCookiesToAppCookieManager( urlString, defaultHttpClient );
        // EntityUtils takes the charset from the response's Content-Type when there is one and
        // falls back to ISO-8859-1.
        result = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1);

        return result;
    }

    public void syncCookiesToAppCookieManager( String urlString,
                                               DefaultHttpClient defaultHttpClient ) {
        List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
        if (cookies.size()>0) {
            CookieSyncManager manager = CookieSyncManager.getInstance();
            CookieManager cookieManager = CookieManager.getInstance();

            if (cookieManager!=null) {
                for (Cookie cookie: cookies) {
                    if (cookie.getName()=="$Version") break;
                    // Only the name, value and domain are copied; path, expiry and secure flags
                    // are not carried over.
                    cookieManager.setCookie(urlString ,cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain());
                }
                manager.sync();
            }
        }
    }

    public void syncCookiesFromAppCookieManager( String urlString,
                                                 DefaultHttpClient defaultHttpClient ) {
        BasicCookieStore cookieStore = new BasicCookieStore();
        defaultHttpClient.setCookieStore(cookieStore);

        CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager!=null) {
            RFC2109Spec cookiespec = new RFC2109Spec();
            try {
                URL url = new URL( urlString );
                String cookiestring = cookieManager.getCookie( url.getHost() );

                if (cookiestring!=null) {
                    int port = url.getPort();
                    // getPort returns -1 when the URL has no explicit port, so an https URL
                    // without one gets 443.
                    if (port == -1) port = url.getDefaultPort();
                    CookieOrigin cookieOrigin = new CookieOrigin( url.getHost(), port, "/", false );
                    // CookieManager joins pairs as "a=1; b=2". In a Set-Cookie header the
                    // semicolon would make b=2 an attribute of a, so the separators become commas
                    // and the spec parses two cookies.
                    List<Cookie> cookies= cookiespec.parse( new BasicHeader("set-cookie", cookiestring.replace(';', ',')), cookieOrigin);
                    cookieStore.addCookies(cookies.toArray(new Cookie[]{}));
                }
            } catch ( MalformedURLException e ) {

            } catch ( MalformedCookieException e ) {
            }
        }
    }
}
