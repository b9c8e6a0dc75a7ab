package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of one page of articles of a column: code 0 on success.
 */
public class ArticleListBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One article: id, title, thumbnail, page and share URLs and the keywords it shares with the user.
     */
    public static class DataDTO implements Serializable {

        private String arcId;
        private String title;
        private String thumb;
        private String url;
        private String shareUrl;
        private String relatedKeywordStr;

        public String getArcId() {
            return arcId;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getRelatedKeywordStr() {
            return relatedKeywordStr;
        }
    }
}
