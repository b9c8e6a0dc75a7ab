package com.obvera.client.activity.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the people an agenda item can be sent to: code 0 on success and their groups.
 */
public class RecordPeopleBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AgendaListBean> agendaList;

        public List<AgendaListBean> getAgendaList() {
            return agendaList;
        }

        /**
         * One group of the address book with its people.
         */
        public static class AgendaListBean implements Serializable {

            private String bookName;
            private List<BookListBean> bookList;

            public String getBookName() {
                return bookName;
            }

            public List<BookListBean> getBookList() {
                return bookList;
            }

            /**
             * One person. isSelected (1 chosen) and isAlreadSelect (1 chosen before, cannot be undone) are
             * kept by the choosing screen; the chosen people travel back in the Intent.
             */
            public static class BookListBean implements Serializable {

                private String imIdentifier;
                private String name;
                private String headPic;
                private int isSelected;
                private int isAlreadSelect;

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
            }
        }
    }
}
