/*
 * Stateless helpers the executors use to decide whether a status is usable and to turn a response
 * stream or OkHttp body into text, closing it afterwards.
 */
package com.ixrenia.pluto.api.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

/**
 * Helpers shared by the request executors for status checks and reading response text.
 */
public final class PlutoTransportUtils {

    private PlutoTransportUtils() {
    }

    /**
     * Only 2xx statuses carry a body the app reads.
     */
    public static boolean isAcceptedStatusCode(int statusCode) {
        // Example: 200 and 204 pass; 199, 304 and 404 do not.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Reads the stream line by line. With keepChangeLine the lines are joined with "\n", without
     * it they are joined with nothing. A null stream gives "". The stream is closed.
     */
    public static String toString(InputStream inputStream, String charset, boolean keepChangeLine) throws IOException {
        if (inputStream == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Closing the reader in try-with-resources also closes the stream, even when reading
        // fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset))) {
            String line;
            boolean first = true;
            // readLine drops each line's terminator (\n, \r or \r\n), so "a\r\nb\n" becomes "a\nb"
            // with keepChangeLine and "ab" without it. A trailing line break is never kept.
            while ((line = reader.readLine()) != null) {
                if (!first && keepChangeLine) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * The body's text as UTF-8 read by toString; a null body gives "". The body is closed.
     */
    public static String toResponseString(ResponseBody body, boolean keepChangeLine) throws IOException {
        if (body == null) {
            return "";
        }
        // Binding body as the try resource closes it both on return and on an exception.
        try (ResponseBody b = body) {
            return toString(b.byteStream(), "utf-8", keepChangeLine);
        }
    }
}
