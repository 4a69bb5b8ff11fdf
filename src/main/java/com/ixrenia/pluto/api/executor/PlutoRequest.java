/*
 * Holds everything an executor needs for one call: URL, form parameters, files to upload, user
 * agent, a numeric id used only in log prefixes, and whether line breaks are kept when the
 * response is read as text. The fields are final, but the maps are stored by reference and never
 * copied.
 */
package com.ixrenia.pluto.api.executor;

import java.io.File;
import java.util.Map;

public class PlutoRequest {

    private final String url;
    private final Map<String, Object> params;
    private final Map<String, File> files;
    private final String userAgent;
    private final int requestId;
    private final boolean keepChangeLine;

    public PlutoRequest(String url, Map<String, Object> params, Map<String, File> files, String userAgent, int requestId, boolean keepChangeLine) {
        this.url = url;
        this.params = params;
        this.files = files;
        this.userAgent = userAgent;
        this.requestId = requestId;
        this.keepChangeLine = keepChangeLine;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * False for both a null and an empty map, and this is what decides between multipart and form
     * posting.
     */
    public boolean hasFiles() {
        return files != null && !files.isEmpty();
    }

    public boolean isKeepChangeLine() {
        return keepChangeLine;
    }
}
