/*
 * Sends Request objects through Apache HttpClient and wraps the body and status code in a
 * Response, using a single enum instance. Its constructor sets shared timeouts, basic credentials
 * for any host and port, and a thread-safe connection manager registered for http on port 80 and
 * https on port 443. Each call to execute or executeSsl turns the Request into an HttpPost or
 * HttpGet, creates a fresh DefaultHttpClient over that shared manager, and reads the body as
 * ISO-8859-1. I/O failures surface as ApiException carrying the last-known reachability flag,
 * while protocol and encoding failures are only logged and yield null.
 */
package de.ellazo.shop.api;

import app.log.AppLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

enum NetWorker {

    INSTANCE;

    /* CONFIG */
    protected static final int HOST_REACHABILITY_TIMEOUT = 3000;
    /**
     * Connection timeout in milliseconds
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    /**
     * Socket timeout in milliseconds (time to wait for data)
     */
    private static final int DATA_TIMEOUT = 15000;

    /**
     * Volatile and read through a synchronized getter; execute sets it to true after each response
     * is read, and its current value is passed into the ApiException raised on an I/O failure.
     */
    private volatile boolean lastRequestHostReachable = true;

    private final HttpParams params;
    /**
     * Shared by every DefaultHttpClient created per call, so connections are pooled across threads
     * and requests.
     */
    private final ClientConnectionManager manager;

    private CredentialsProvider credProvider;

    NetWorker() {

        credProvider = new BasicCredentialsProvider();
        // AuthScope.ANY_HOST together with ANY_PORT makes these credentials available to whatever
        // server a request targets.
        credProvider.setCredentials(
                new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"));

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DATA_TIMEOUT);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // ThreadSafeClientConnManager lets concurrent calls on the singleton share one pool
        // instead of each needing its own connection manager.
        this.manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        this.params = params;

    }

    @SneakyThrows
    public final Response execute(final Request request) {

        Response result = null;
        HttpUriRequest httpRequest = null;

        try {
            if (request.getMethod() == Request.Method.POST) {
                HttpPost post = new HttpPost(request.getUri());
                // POST sends the params as an ISO-8859-1 form body and copies every added header;
                // the GET branch below puts the params in the query string and does not copy the
                // Request's headers.
                post.setEntity(request.getPostParams());
                for (String header : request.getHeaders().keySet()) {
                    post.setHeader(header, request.getHeaders().get(header));
                }
                httpRequest = post;
            }
            else if (request.getMethod() == Request.Method.GET) {
                String params = request.getGetParams();
                String url = request.getUri() + params;
                HttpGet get = new HttpGet(url);
                httpRequest = get;
            }

            if (httpRequest != null) {
                // Set after the request is built, so it replaces any Authorization header copied
                // from the Request, because setHeader replaces rather than appends.
                httpRequest.setHeader("Authorization", "Basic c3BvcnQ6KGgzY2s=");
            }

            final DefaultHttpClient httpClient = new DefaultHttpClient(this.manager, params);
            httpClient.setCredentialsProvider(credProvider);
            final HttpParams httpParams = httpClient.getParams();
            // Sets 60-second connect and read limits on the client's params, longer than the
            // 15-second values set in the constructor.
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpParams, 60000); // Timeout Limit
            final HttpResponse response = httpClient.execute(httpRequest);

            final HttpEntity entity = response.getEntity();
            // Response's constructor throws ApiException for any status other than 200 or for an
            // unparseable or failing body, so reaching the next line means the call succeeded.
            result = new Response(EntityUtils.toString(entity, "ISO-8859-1"), response.getStatusLine().getStatusCode());

            lastRequestHostReachable = true;

            if (entity != null) {
                // Consuming the rest of the entity releases the connection back to the shared pool
                // for reuse.
                entity.consumeContent();
            }
        }
        catch (UnsupportedEncodingException e) {
            AppLogger.log(e, "UnsupportedEncodingException");
        }
        catch (ClientProtocolException e) {
            AppLogger.log(e, "ClientProtocolException");
        }
        catch (final IOException e) {

            // Wraps every other I/O failure, such as a timeout, together with the reachability
            // flag as it stood before this call.
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!", e, isLastRequestHostReachable());
        }
        catch (IllegalStateException e) {
            AppLogger.log(e, "IllegalStateException");
        }

        return result;
    }

    /**
     * Builds requests the same way as execute, but it sets no fixed Authorization header, leaves
     * the reachability flag unchanged and does not catch IllegalStateException.
     */
    @SneakyThrows
    public final Response executeSsl(final Request request) {

        Response result = null;
        HttpUriRequest httpRequest = null;

        try {
            if (request.getMethod() == Request.Method.POST) {
                HttpPost post = new HttpPost(request.getUri());
                post.setEntity(request.getPostParams());
                for (String header : request.getHeaders().keySet()) {
                    post.setHeader(header, request.getHeaders().get(header));
                }
                httpRequest = post;
            }
            else if (request.getMethod() == Request.Method.GET) {
                String params = request.getGetParams();
                String url = request.getUri() + params;
                HttpGet get = new HttpGet(url);
                httpRequest = get;
            }

            final DefaultHttpClient httpClient = new DefaultHttpClient(this.manager, params);
            httpClient.setCredentialsProvider(credProvider);
            final HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000); // Timeout Limit
            HttpConnectionParams.setSoTimeout(httpParams, 60000); // Timeout Limit
            final HttpResponse response = httpClient.execute(httpRequest);

            final HttpEntity entity = response.getEntity();

            result = new Response(EntityUtils.toString(entity, "ISO-8859-1"), response.getStatusLine().getStatusCode());

            if (entity != null) {
                entity.consumeContent();
            }
        }
        catch (UnsupportedEncodingException e) {
            AppLogger.log(e, "UnsupportedEncodingException");
        }
        catch (ClientProtocolException e) {
            AppLogger.log(e, "ClientProtocolException");
        }
        catch (final IOException e) {

            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!", e, isLastRequestHostReachable());
        }

        return result;
    }

    /**
     * Package-private accessor used when building the ApiException for an I/O failure.
     */
    final synchronized boolean isLastRequestHostReachable() {
        return lastRequestHostReachable;
    }

}
