/*
 * One reply line with its text and a type string, both settable. Nothing here interprets the type
 * values.
 */
package com.garmetor.huikebao.model;

public class MessageRecordInfoReplyBean {

    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
