package com.ixrenia.notebook.model;

/*
    对话上下文
    角色
    内容
 */
public class ContentContext {
        /**
         * Role of the speaker in one conversation turn, paired with its content.
         */
        public String role;
        public String content;

}
