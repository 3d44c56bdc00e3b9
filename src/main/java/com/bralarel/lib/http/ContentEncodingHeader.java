package com.bralarel.lib.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

/**
 * Presents the content-encoding name, value and elements stored on the adapter's MockHttpResponse
 * as an HTTP Header, reading those fields on every call so later setter changes show through.
 */
final class ContentEncodingHeader implements Header {
    final EntityAdapter adapter;

    ContentEncodingHeader(EntityAdapter adapter) {
        this.adapter = adapter;
    }

    public final HeaderElement[] getElements() {
        return adapter.response.contentEncodingElements;
    }

    public final String getName() {
        return adapter.response.contentEncodingName;
    }

    public final String getValue() {
        return adapter.response.contentEncodingValue;
    }
}
