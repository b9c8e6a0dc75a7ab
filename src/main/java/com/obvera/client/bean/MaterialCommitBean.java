package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The review materials of one reminder as the review screen sends them (in JSON) to the server.
 */
public class MaterialCommitBean implements Serializable {

    private String remindId;
    private List<String> imgList;

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
