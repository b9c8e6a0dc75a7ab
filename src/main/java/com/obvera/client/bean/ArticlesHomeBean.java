package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the article columns: code 0 on success and one tab per column.
 */
public class ArticlesHomeBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private String cid;
        private String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
