package com.bralarel.lib.http;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

/**
 * A fixed status line that always reports HTTP/1.1, status 404 and reason phrase "OK", the same
 * values as MockHttpResponse's defaults.
 */
final class NotFoundStatusLine implements StatusLine {
    public final ProtocolVersion getProtocolVersion() {
        return new ProtocolVersion("HTTP", 1, 1);
    }

    public final String getReasonPhrase() {
        return "OK";
    }

    public final int getStatusCode() {
        return 404;
    }
}
