/*
 * Holds inspections grouped by kind: each kind has a name, an icon and a list of inspections, and
 * each inspection has image entries, PDF entries and web links. Every level is Serializable, which
 * passing the list in an Intent or Bundle needs; a nested value that is not Serializable would
 * make that transfer fail. Only isSelect has a setter.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's inspections, by kind: code 0 on success. The list goes to the detail
 * screens in Intents and Bundles.
 */
public class InspectBean implements Serializable {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;
        private String icon;
        private List<GroupListBean> groupList;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<GroupListBean> getGroupList() {
            return groupList;
        }

        /**
         * One inspection: its images (screenList, screenNum of them), PDFs and web page (webType,
         * webUrl, dicomUrl). isSelect "1" marks the one opened.
         */
        public static class GroupListBean implements Serializable {

            private String groupId;
            private String groupName;
            /**
             * screenNum is text, and nothing here keeps it equal to screenList's size.
             */
            private String screenNum;
            private String webType;
            private String webUrl;
            private String dicomUrl;
            /**
             * A String flag rather than an int. Nothing here clears it on the previously opened
             * item when another is chosen, so the caller must reset it.
             */
            private String isSelect;
            /**
             * Both lists read null until filled, so check each one before iterating.
             */
            private List<ScreenList> screenList;
            private List<PDFList> pdfList;

            public String getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getScreenNum() {
                return screenNum;
            }

            public String getWebType() {
                return webType;
            }

            public String getWebUrl() {
                return webUrl;
            }

            public String getDicomUrl() {
                return dicomUrl;
            }

            public String getIsSelect() {
                return isSelect;
            }

            /**
             * Accepts any string, but only "1" carries the opened meaning.
             */
            public void setIsSelect(String isSelect) {
                this.isSelect = isSelect;
            }

            public List<ScreenList> getScreenList() {
                return screenList;
            }

            public List<PDFList> getPdfList() {
                return pdfList;
            }

            public static class ScreenList implements Serializable {

                private String imgUrl;
                private String desc;

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getDesc() {
                    return desc;
                }
            }

            public static class PDFList implements Serializable {

                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
