/*
 * Holds the address-book reply as plain serializable data: a status code, the groups, and within
 * each group its rows of people or chat groups. A reader goes from getData to each group's
 * getBookList to the rows. Each row mixes values read from the reply with values the screens set
 * while they flatten and fold the list. No method here computes anything. Every getter returns its
 * field as stored, so an unset list reads as null and an unset int as 0.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the address book: code 0 on success and its groups. The screens flatten the groups into
 * one list of BookChildListBean rows: a header row per group (itemType 1) followed by its people
 * (itemType 0).
 */
public class BookListBean implements Serializable {

    /**
     * Only 0 means success, so check this before reading data.
     */
    private int code;
    /**
     * Groups in reply order. A row's hintIndex is a position in this list, so reordering or
     * filtering it breaks that link.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group of the address book.
     */
    public static class DataBean implements Serializable {

        private String name;
        /**
         * Each person of this group, in reply order. A header row for the group is not part of
         * this list; the screens add it when they flatten.
         */
        private List<BookChildListBean> bookList;

        public String getName() {
            return name;
        }

        public List<BookChildListBean> getBookList() {
            return bookList;
        }

        /**
         * One person or chat group (isGroup 1). The values below the server's are kept by the screens:
         * itemType (1 group header, 0 person), hintIndex (index of the group), more (1 while the group is
         * folded), isSelected and isAlreadSelect (1 chosen, chosen before), hint (row hidden).
         */
        public static class BookChildListBean implements Serializable {

            /**
             * uid, imIdentifier, name and headPic have setters, so a row can also be filled on the
             * client and not only by parsing a reply.
             */
            private String uid;
            private String imIdentifier;
            private String name;
            private String headPic;
            /**
             * The fields from isGroup to hosName come only from the reply and have no setters
             * here.
             */
            private int isGroup;
            private int banTalk;
            private String archivesId;
            private String cardNumber;
            private String sex;
            private String age;
            private String depart;
            private String hosName;
            /**
             * isSelected and isAlreadSelect are int flags with 1 for yes. Keeping them apart lets
             * a picker tell a choice made now from one made earlier.
             */
            private int isSelected;
            private int isAlreadSelect;
            /**
             * The adapter branches on this value, so every row must hold 0 or 1 before it is
             * shown.
             */
            private int itemType;
            private int hintIndex;
            /**
             * Only header rows use this value. Flip it between 0 and 1 when a group is folded or
             * unfolded.
             */
            private int more;
            private boolean hint;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getImIdentifier() {
                return imIdentifier;
            }

            public void setImIdentifier(String imIdentifier) {
                this.imIdentifier = imIdentifier;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadPic() {
                return headPic;
            }

            public void setHeadPic(String headPic) {
                this.headPic = headPic;
            }

            public int getIsGroup() {
                return isGroup;
            }

            public int getBanTalk() {
                return banTalk;
            }

            public String getArchivesId() {
                return archivesId;
            }

            public String getCardNumber() {
                return cardNumber;
            }

            public String getSex() {
                return sex;
            }

            public String getAge() {
                return age;
            }

            public String getDepart() {
                return depart;
            }

            public String getHosName() {
                return hosName;
            }

            public int getIsSelected() {
                return isSelected;
            }

            public void setIsSelected(int isSelected) {
                this.isSelected = isSelected;
            }

            public int getIsAlreadSelect() {
                return isAlreadSelect;
            }

            public void setIsAlreadSelect(int isAlreadSelect) {
                this.isAlreadSelect = isAlreadSelect;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public int getHintIndex() {
                return hintIndex;
            }

            public void setHintIndex(int hintIndex) {
                this.hintIndex = hintIndex;
            }

            public int getMore() {
                return more;
            }

            public void setMore(int more) {
                this.more = more;
            }

            public boolean isHint() {
                return hint;
            }
        }
    }
}
