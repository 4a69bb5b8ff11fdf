/*
 * Plain holder for one chat line: its text, a type code, and who sent it.
 */
package com.ixrenia.notebook.simiverse.model;

public class ChatMessage {

    public String content;
    public int type;
    // 0消息来自用户    1消息来自管家
    public int who;

}
