package com.obvera.client.popview;

import java.io.Serializable;

/**
 * One row of the high-risk popup: a title, its text and whether it is chosen (isSelect 1).
 */
public class DataBean implements Serializable {

    private String title;
    public String content;
    public int isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
