package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the starred chats: code 0 on success and a page of them.
 */
public class StarListBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One chat; type "2" a group, otherwise a private chat; remark the note name ("" for none).
     */
    public static class DataDTO implements Serializable {

        private String imIdentifier;
        private String name;
        private String remark;
        private String avatar;
        private String type;

        public String getImIdentifier() {
            return imIdentifier;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getType() {
            return type;
        }
    }
}
