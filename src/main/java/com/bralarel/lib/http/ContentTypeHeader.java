package com.bralarel.lib.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

/**
 * Presents the content-type name, value and elements stored on the adapter's MockHttpResponse as
 * an HTTP Header, reading the fields on every call rather than copying them.
 */
final class ContentTypeHeader implements Header {
    final EntityAdapter adapter;

    ContentTypeHeader(EntityAdapter adapter) {
        this.adapter = adapter;
    }

    public final HeaderElement[] getElements() {
        return this.adapter.response.contentTypeElements;
    }

    public final String getName() {
        return this.adapter.response.contentTypeName;
    }

    public final String getValue() {
        return this.adapter.response.contentTypeValue;
    }
}
