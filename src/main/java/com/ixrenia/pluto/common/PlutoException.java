/*
 * Only the http and network factories create it. Both prefix the message, include the wrapped
 * exception's toString in it and keep that exception as the cause.
 */
package com.ixrenia.pluto.common;

/**
 * A failed request: an HTTP protocol error or a network/transport error, with the original
 * exception as its cause.
 */
public class PlutoException extends Exception {

    private PlutoException(String message, Throwable cause) {
        super(message, cause);
    }

    public static PlutoException http(Exception e) {
        return new PlutoException("HTTP error: " + e, e);
    }

    public static PlutoException network(Exception e) {
        return new PlutoException("Network error: " + e, e);
    }
}
