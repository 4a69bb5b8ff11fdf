/*
 * Gson fills and writes these fields by name; the target type decides what type content has.
 */
package com.ixrenia.pluto.model;

/**
 * The server's reply envelope: {"success": bool, "errorMsg": String, "content": any}.
 */
public class Result<T> {
    public boolean success;
    public String errorMsg;
    public T content;
}
