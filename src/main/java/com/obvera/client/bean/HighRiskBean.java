/*
 * Models a JSON reply listing high-risk templates matched two ways, by title and by keyword, each
 * with a total and a list of entries. The outer object holds a numeric code, a message and one
 * DataBean. DataBean holds the two totals and the two lists of DataCBean. Besides the content
 * fields from the reply, each DataCBean carries local display state (a selection flag, two header
 * markers and a related-display marker) that is initialised on construction.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

public class HighRiskBean implements Serializable {
    //{"code":200,"msg":"操作成功","data":{"relatedTitleTplTotal":8,"relatedKeywordsTplTotal":6,"relatedTitleTplList":[],"relatedKeywordsTplList":[]}}
    public int code;
    public String msg;
    public DataBean data;


    /**
     * The totals are Strings even though the sample reply shows plain numbers, so any arithmetic
     * on them needs a parse first. The two lists have no initializer and stay null until they are
     * set.
     */
    public static class DataBean implements Serializable {
        //符合标题对应的高风险数量
        public String relatedTitleTplTotal;
        //符合关键词对应的高风险数量
        public String relatedKeywordsTplTotal;
        //符合标题对应的高风险列表
        public List<DataCBean> relatedTitleTplList;
        //符合关键词对应的高风险列表
        public List<DataCBean> relatedKeywordsTplList;

        public String getRelatedTitleTplTotal() {
            return relatedTitleTplTotal;
        }

        public void setRelatedTitleTplTotal(String relatedTitleTplTotal) {
            this.relatedTitleTplTotal = relatedTitleTplTotal;
        }

        public String getRelatedKeywordsTplTotal() {
            return relatedKeywordsTplTotal;
        }

        public void setRelatedKeywordsTplTotal(String relatedKeywordsTplTotal) {
            this.relatedKeywordsTplTotal = relatedKeywordsTplTotal;
        }

        public List<DataCBean> getRelatedTitleTplList() {
            return relatedTitleTplList;
        }

        public void setRelatedTitleTplList(List<DataCBean> relatedTitleTplList) {
            this.relatedTitleTplList = relatedTitleTplList;
        }

        public List<DataCBean> getRelatedKeywordsTplList() {
            return relatedKeywordsTplList;
        }

        public void setRelatedKeywordsTplList(List<DataCBean> relatedKeywordsTplList) {
            this.relatedKeywordsTplList = relatedKeywordsTplList;
        }

        /**
         * One entry in either list. The first four fields have defaults set at construction. The
         * content fields below them have no initializer and stay null until they are filled.
         */
        public static class DataCBean implements Serializable {

            /**
             * The flag is an int with no range check, so any value other than 0 or 1 is stored
             * exactly as given.
             */
            public int isSelected = 0; //是否选中，默认没有选中

            public int sectionType = 0; //0 普通数据 1 组名


            public int istitle = 0; //0 普通数据 1 组名
            /**
             * Compare this marker with equals rather than ==, because it is a String.
             */
            public String isRelated = "none"; //none  可显示相关


            public String tplId;
            public String title;
            public String content;
            public String definition;
            public String reason;
            public String expression;
            public String suggest;
            /**
             * The setter stores the caller's list reference, and the getter hands the same list
             * back, so changes made through either side show up in this entry.
             */
            public List<String> keywordsList;
            /**
             * The risk level is kept as a String, so ordering entries by level needs a mapping or
             * a parse first.
             */
            public String riskLevel;

            public int getIstitle() {
                return istitle;
            }

            public void setIstitle(int istitle) {
                this.istitle = istitle;
            }

            public String getIsRelated() {
                return isRelated;
            }

            public void setIsRelated(String isRelated) {
                this.isRelated = isRelated;
            }

            public int getSectionType() {
                return sectionType;
            }

            public void setSectionType(int sectionType) {
                this.sectionType = sectionType;
            }

            public int getIsSelected() {
                return isSelected;
            }

            public void setIsSelected(int isSelected) {
                this.isSelected = isSelected;
            }

            public String getTplId() {
                return tplId;
            }

            public void setTplId(String tplId) {
                this.tplId = tplId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDefinition() {
                return definition;
            }

            public void setDefinition(String definition) {
                this.definition = definition;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getExpression() {
                return expression;
            }

            public void setExpression(String expression) {
                this.expression = expression;
            }

            public String getSuggest() {
                return suggest;
            }

            public void setSuggest(String suggest) {
                this.suggest = suggest;
            }

            public List<String> getKeywordsList() {
                return keywordsList;
            }

            public void setKeywordsList(List<String> keywordsList) {
                this.keywordsList = keywordsList;
            }

            public String getRiskLevel() {
                return riskLevel;
            }

            public void setRiskLevel(String riskLevel) {
                this.riskLevel = riskLevel;
            }
        }
    }
}
