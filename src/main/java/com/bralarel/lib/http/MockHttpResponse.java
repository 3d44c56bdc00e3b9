package com.bralarel.lib.http;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A BasicHttpResponse whose status line and entity come from its own fields, filled in through the
 * setters, instead of from the base class. getStatusLine and getEntity each build a new adapter
 * that reads those fields when called. HttpFetcher also reads the body directly through getBody.
 * By default the status is 404 with the phrase "OK" over HTTP/1.1, the body is empty, the length
 * is zero, the header fields are null and the flags are false. The StatusLine given to the
 * constructor goes to the base class, but getStatusLine does not use it.
 */
public class MockHttpResponse extends BasicHttpResponse {
    public static Logger logger = LoggerFactory.getLogger(MockHttpResponse.class);

    /**
     * These fields are package-private so that StatusLineAdapter, EntityAdapter and the header
     * classes can read them directly.
     */
    int statusCode = 404;
    String reasonPhrase = "OK";
    ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
    String body = "";
    long contentLength;
    HeaderElement[] contentEncodingElements;
    String contentEncodingName;
    String contentEncodingValue;
    HeaderElement[] contentTypeElements;
    String contentTypeName;
    String contentTypeValue;
    boolean repeatable;
    boolean chunked;
    boolean streaming;

    public MockHttpResponse(StatusLine statusLine) {
        super(statusLine);
    }

    @Override
    public HttpEntity getEntity() {
        EntityAdapter e = new EntityAdapter(this);
        return e;
    }

    @Override
    public StatusLine getStatusLine() {
        StatusLineAdapter statusLineAdapter = new StatusLineAdapter(this);
        return statusLineAdapter;
    }

    public final String getBody() {
        return body;
    }

    /**
     * HttpFetcher only takes the success path when this code is 200.
     */
    public final void setCode(int code) {
        statusCode = code;
    }

    /**
     * Stored as given, without being checked against the body's length.
     */
    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public final void setPhrase(String phrase) {
        reasonPhrase = phrase;
    }

    public final void setVersion(ProtocolVersion version) {
        protocolVersion = version;
    }

    public final void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public final void setContentTypeElements(HeaderElement[] contentTypeElements) {
        this.contentTypeElements = contentTypeElements;
    }

    public final void setContentTypeValue(String contentTypeValue) {
        this.contentTypeValue = contentTypeValue;
    }

    public final void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public final void setContentEncodingElements(HeaderElement[] contentEncodingElements) {
        this.contentEncodingElements = contentEncodingElements;
    }

    public final void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public final void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public final void setContentEncodingValue(String contentEncodingValue) {
        this.contentEncodingValue = contentEncodingValue;
    }

    public final void setContentEncodingName(String contentEncodingName) {
        this.contentEncodingName = contentEncodingName;
    }

    /**
     * This text is what HttpFetcher returns as the response data and what the entity streams as
     * bytes.
     */
    public final void setBody(String body) {
        this.body = body;
    }
}
