/*
 * Scheduled email record with sender, recipient name, title, body, owner, and numeric creation and
 * send times.
 */
package com.ixrenia.notebook.model;

/*
    未来邮件
 */
public class FutureEmail {

    public int id;
    public String senderName;
    public String sendEmail;
    public String toName;
    public String title;
    public String content;
    public String userId;
    public long createTime;

    public long sendTime;
}
