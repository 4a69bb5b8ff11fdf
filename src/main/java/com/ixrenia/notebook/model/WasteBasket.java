/*
 * Names one history entry and the user it belongs to.
 */
package com.ixrenia.notebook.model;

/*
    回收站条目，恢复或彻底删除时上传
 */
public class WasteBasket {

    public String historyId;
    public String userId;

}
