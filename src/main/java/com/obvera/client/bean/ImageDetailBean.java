package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the images of an inspection group: code 0 on success. The list goes to the preview
 * screen in an Intent.
 */
public class ImageDetailBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
