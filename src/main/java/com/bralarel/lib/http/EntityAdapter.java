package com.bralarel.lib.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Presents a MockHttpResponse as an HttpEntity. The body comes back as a new byte stream, while
 * the length and flags are read from the response's fields. The two header getters build new
 * objects that read the response's encoding and type fields. consumeContent and writeTo have empty
 * bodies.
 */
final class EntityAdapter implements HttpEntity {
    final MockHttpResponse response;

    EntityAdapter(MockHttpResponse response) {
        this.response = response;
    }

    public final void consumeContent() {
    }

    public final InputStream getContent() {
        // Each call wraps a new stream around the body, so the content can be read more than once;
        // getBytes uses the platform default charset.
        return new ByteArrayInputStream(response.body.getBytes());
    }

    public final Header getContentEncoding() {
        ContentEncodingHeader contentEncodingHeader = new ContentEncodingHeader(this);
        return contentEncodingHeader;
    }

    /**
     * Returns the value given to setContentLength, not a length worked out from the body.
     */
    public final long getContentLength() {
        return response.contentLength;
    }

    public final Header getContentType() {
        ContentTypeHeader contentTypeHeader = new ContentTypeHeader(this);
        return contentTypeHeader;
    }

    public final boolean isChunked() {
        return response.chunked;
    }

    public final boolean isRepeatable() {
        return response.repeatable;
    }

    public final boolean isStreaming() {
        return response.streaming;
    }

    public final void writeTo(OutputStream outputStream) {
    }
}
