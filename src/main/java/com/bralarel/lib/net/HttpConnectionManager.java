/*
 * Sets up one thread-safe HTTP connection pool when the class loads and uses it to POST a request
 * string and collect the reply into an HttpResponseInner. The static block fills httpParams with
 * pool limits and timeouts, registers the http and https schemes, and builds the pool.
 * getHttpClient wraps that shared pool in a new DefaultHttpClient. makeRequest encodes the body,
 * executes it, copies the status line and entity headers, and reads the body through
 * inputStream2String. OrderManager.isLanMode() picks the charset for both directions: UTF-8 in LAN
 * mode, the GB family otherwise. A non-200 reply returns the result with status only, and any
 * exception returns null.
 */
package com.bralarel.lib.net;

import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.print.OrderManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpConnectionManager {
    public static Logger logger = LoggerFactory.getLogger(HttpConnectionManager.class);
    /**
     * All three are in milliseconds: WAIT_TIMEOUT is how long a request waits for a free pooled
     * connection, CONNECT_TIMEOUT covers opening the socket, and READ_TIMEOUT covers waiting for
     * data. Each is 60 s.
     */
    public static final int WAIT_TIMEOUT = 60000;
    public static final int CONNECT_TIMEOUT = 60000;
    public static final int READ_TIMEOUT = 60000;

    /**
     * A single route can take at most 400 of the 800 pooled connections.
     */
    public static final int MAX_TOTAL_CONNECTIONS = 800;
    public static final int MAX_ROUTE_CONNECTIONS = 400;

    /**
     * This pool is shared by every client from getHttpClient, so connections are reused across
     * calls and threads.
     */
    private static ClientConnectionManager connectionManager;
    private static HttpParams httpParams = new BasicHttpParams();

    static {
        // The params are filled in before the pool is built from them at the end of this block,
        // and the same object is handed to every client.
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
        ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    }

    /**
     * Reads the stream to its end one byte at a time, then decodes it as UTF-8 when
     * OrderManager.isLanMode() is true and as GBK otherwise. Does not close the stream.
     */
    public static String inputStream2String(InputStream is)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        if (OrderManager.isLanMode()) return baos.toString("UTF-8");
        return baos.toString("GBK");
    }

    public static HttpClient getHttpClient() {
        // Each call creates a new client object, but all of them share the static pool and params.
        HttpClient client = new DefaultHttpClient(connectionManager, httpParams);
        return client;
    }

    public static HttpResponse makeRequest(String sreq, String serURL) throws Exception {
        // Each path that returns result first runs the three setters below, which copy in the real
        // status code, reason and protocol version.
        HttpResponseInner result = new HttpResponseInner(new StatusLine() {
            @Override
            public int getStatusCode() {
                return HttpStatus.SC_NOT_FOUND;
            }

            @Override
            public String getReasonPhrase() {
                return "OK";
            }

            @Override
            public ProtocolVersion getProtocolVersion() {
                return new ProtocolVersion("HTTP", 1, 1);
            }
        });

        HttpPost post = new HttpPost(serURL);
        InputStream in = null;
        InputStreamReader isr = null;
        boolean isrOpened = false;
        try {
            post.addHeader("Content-Type", "application/json");
            StringEntity reqEntity = null;
            // The request charset follows the same isLanMode switch that inputStream2String uses
            // to decode the reply.
            if (OrderManager.isLanMode()) {
                reqEntity = new StringEntity(sreq, "UTF-8");
            } else {
                // GBK, used to decode the reply, is a superset of GB2312, so this request encoding
                // and the reply decoding stay compatible.
                reqEntity = new StringEntity(sreq, "gb2312");
            }
            post.setEntity(reqEntity);
            HttpClient client = getHttpClient();
            HttpResponse execute = client.execute(post);
            StatusLine statusLine = execute.getStatusLine();
            result.setStatusCodeInner(statusLine.getStatusCode());
            result.setReasonPhraseInner(statusLine.getReasonPhrase());
            result.setProtocolVersionInner(statusLine.getProtocolVersion());
            // For any status other than 200, the post is aborted instead of reading its body, and
            // the caller gets only the status values with no content set.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                post.abort();
                return result;
            }

            org.apache.http.HttpEntity entity = execute.getEntity();
            // With no entity, the result carries status values but no content or header fields.
            if (entity != null) {
                result.setStreamingInner(entity.isStreaming());
                result.setRepeatableInner(entity.isRepeatable());
                result.setChunkedInner(entity.isChunked());
                Header contentType = entity.getContentType();
                if (contentType != null) {
                    result.setContentTypeValue(contentType.getValue());
                    result.setContentTypeName(contentType.getName());
                    result.setContentTypeElements(contentType.getElements());
                }
                // HttpEntity reports -1 here when the length is unknown, for example with chunked
                // transfer.
                result.setContentLengthInner(entity.getContentLength());
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null) {
                    result.setContentEncodingValue(contentEncoding.getValue());
                    result.setContentEncodingName(contentEncoding.getName());
                    result.setContentEncodingElements(contentEncoding.getElements());
                }
                in = entity.getContent();
                // The whole body is held in memory as a single string.
                String contentStr = inputStream2String(in);
                result.setContentInner(contentStr);
            }
        } catch (Exception e) {
            // Failures here include timeouts from execute and charset errors. The caller receives
            // null rather than an exception, and the finally block still closes the stream.
            post.abort();
            logger.error(ExceptionFormatter.stackTraceToString(e));
            return null;
        } finally {
            if (isrOpened) {
                try {
                    isr.close();
                } catch (IOException e) {
                    logger.error(ExceptionFormatter.stackTraceToString(e));
                }
            }
            // Closing the entity stream after reading it lets the connection go back to the shared
            // pool.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error(ExceptionFormatter.stackTraceToString(e));
                }
            }
        }
        return result;
    }
}
