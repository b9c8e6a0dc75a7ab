package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the popular article list of the home page: code 0 on success and the articles.
 */
public class ArtListBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private List<ArcListDTO> arcList;

        public List<ArcListDTO> getArcList() {
            return arcList;
        }

        /**
         * One article: id, title, thumbnail, page and share URLs and the keywords it shares with the user.
         */
        public static class ArcListDTO implements Serializable {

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
}
