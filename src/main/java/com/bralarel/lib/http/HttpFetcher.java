package com.bralarel.lib.http;

import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.net.HttpConnectionManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Sends data to a URL through HttpConnectionManager and turns the outcome into a ServerResponse. A
 * 200 reply with an entity becomes a success that holds the body text. A non-200 reply or a
 * missing entity becomes a fixed connection-failure error. Any exception becomes an error whose
 * description is the stack trace. A mock response is read from its stored body instead of through
 * its entity.
 */
public final class HttpFetcher {
    public static ServerResponse fetch(String serverUrl, String data) {
        ServerResponse response;
        try {
            HttpResponse httpResponse = HttpConnectionManager.makeRequest(data, serverUrl);
            // Response
            StatusLine statusLine = httpResponse.getStatusLine();

            // Every non-200 status gets the same message, and the server's body is not read.
            if (statusLine.getStatusCode() != 200) {
                response = new ServerResponse();
                String errorMsg = "网络连接失败";
                response.parseError(errorMsg);
            } else {
                HttpEntity entity = httpResponse.getEntity();
                if (entity == null) {
                    response = new ServerResponse();
                    String errorMsg = "网络连接失败";
                    response.parseError(errorMsg);
                } else {
                    String responseValue;
                    // A MockHttpResponse returns its body string directly, without going through
                    // its entity's stream.
                    if (httpResponse instanceof MockHttpResponse) {
                        responseValue = ((MockHttpResponse) httpResponse).getBody();
                    } else {
                        // The entity is buffered into memory before being turned into text, with
                        // the charset taken from its content type or the library default.
                        BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
                        responseValue = EntityUtils.toString(bufferedEntity);
                    }
                    response = new ServerResponse();
                    if (statusLine.getStatusCode() == 200) {
                        response.setData(responseValue);
                    } else {
                        response.parseError(responseValue);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the request or from reading the body end up here, so fetch never
            // throws and always returns a response.
            String errorMsg = ExceptionFormatter.stackTraceToString(e);
            response = new ServerResponse();
            response.parseError(errorMsg);
        }
        return response;
    }
}
