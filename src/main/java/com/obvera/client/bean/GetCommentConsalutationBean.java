/*
 * Models a page of comments two levels deep: each comment can carry replies, and both levels use
 * the same mention type for the members they name. Apart from isSelect, every field has only a
 * getter, so the selection flag is the only value that changes after the data arrives. Replies
 * have no quote fields, so only top-level comments can show a quote.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the comments of a consultation: code 0 on success and a page of comments with their
 * replies.
 */
public class GetCommentConsalutationBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One comment. isQuote 1 when it quotes another (quoteUserName, quoteContent or
     * quoteContentThumb), canDel 1 when the user may delete it, thumb the image URL ("" for none),
     * atDidList the members it mentions. isSelect is kept by the AI screen.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String avatar;
        private String content;
        private String thumb;
        /**
         * Both read 0 until filled, which is not the 1 that allows deleting or marks a quote.
         */
        private int canDel;
        private int isQuote;
        private String quoteUserName;
        private String quoteContent;
        private String quoteContentThumb;
        /**
         * Reads null until filled, so check it before looping over the mentions.
         */
        private List<AtDidList> atDidList;
        /**
         * Replies carry no child list of their own, so the tree always stops at two levels.
         */
        private List<ChildListBean> childList;
        private int isSelect;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public int getCanDel() {
            return canDel;
        }

        public int getIsQuote() {
            return isQuote;
        }

        public String getQuoteUserName() {
            return quoteUserName;
        }

        public String getQuoteContent() {
            return quoteContent;
        }

        public String getQuoteContentThumb() {
            return quoteContentThumb;
        }

        public List<AtDidList> getAtDidList() {
            return atDidList;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public int getIsSelect() {
            return isSelect;
        }

        /**
         * Changes only this comment's flag. Each reply keeps its own isSelect, so selecting a
         * comment together with its replies takes separate calls.
         */
        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * One mentioned member, by name.
         */
        public static class AtDidList implements Serializable {

            private String dName;

            /**
             * The getter name follows the field name dName as written, so keep the two in step if
             * either is renamed.
             */
            public String getdName() {
                return dName;
            }
        }

        /**
         * One reply to the comment.
         */
        public static class ChildListBean implements Serializable {

            private String id;
            private String name;
            private String avatar;
            private String content;
            private String thumb;
            private int canDel;
            private List<AtDidList> atDidList;
            /**
             * This is separate from the parent comment's isSelect and reads 0 until setIsSelect is
             * called.
             */
            private int isSelect;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getThumb() {
                return thumb;
            }

            public int getCanDel() {
                return canDel;
            }

            public List<AtDidList> getAtDidList() {
                return atDidList;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
