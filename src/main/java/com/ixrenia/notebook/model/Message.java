/*
 * Chat message with a sender code, text content and a type code.
 */
package com.ixrenia.notebook.model;

public class Message {

    public int who;
    public String content;
    public int type;

}
