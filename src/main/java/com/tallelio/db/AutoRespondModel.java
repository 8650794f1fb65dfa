package com.tallelio.db;

/**
 * One auto-reply slot. An empty type marks the default text; any other type a custom message. Not
 * persisted.
 */
public class AutoRespondModel {
    private String title;
    private String content;
    private String type;

    public AutoRespondModel(String title, String content, String type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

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
