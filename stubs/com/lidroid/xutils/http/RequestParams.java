// Stand-in for the xUtils 2 library: a small working replacement, called members only.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Headers, query string parameters and body parameters (String or File values) of one request. */
public class RequestParams {
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<>();
    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    /** A file part; the request is then sent as multipart/form-data. Like xUtils, a null file is refused. */
    public void addBodyParameter(String name, File file) {
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    // Read by HttpUtils.

    public List<Map.Entry<String, String>> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return Collections.unmodifiableList(queryStringParams);
    }

    /** Values are String (possibly null) or File. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
