package com.bralarel.lib.http;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

/**
 * Reports a MockHttpResponse's protocol version, reason phrase and status code as a StatusLine,
 * reading the fields on every call so values set through setCode, setPhrase and setVersion show
 * through.
 */
final class StatusLineAdapter implements StatusLine {
    final MockHttpResponse response;

    StatusLineAdapter(MockHttpResponse response) {
        this.response = response;
    }

    public final ProtocolVersion getProtocolVersion() {
        return response.protocolVersion;
    }

    public final String getReasonPhrase() {
        return response.reasonPhrase;
    }

    public final int getStatusCode() {
        return response.statusCode;
    }
}
