/*
 * Carries the standard scripts as a list of groups, each with a name and its scripts. Each
 * script's selected flag is the only writable value, so the unfolded state lives on the reply
 * objects and is lost when a new reply replaces them.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the standard scripts, by group: code 0 on success.
 */
public class StandardScriptBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO implements Serializable {

        private String groupName;
        private List<TrickListDTO> trickList;

        public String getGroupName() {
            return groupName;
        }

        /**
         * Returned as held, not copied, so changes to the list or to its scripts' selected flags
         * are seen by every holder of this group.
         */
        public List<TrickListDTO> getTrickList() {
            return trickList;
        }

        /**
         * One script; quoteStatus "1" once it was sent (sending it again asks first), selected 1 while
         * it is unfolded.
         */
        public static class TrickListDTO implements Serializable {

            private String trickId;
            private String title;
            private String content;
            /**
             * Text, not a number: compare it with "1".equals rather than ==.
             */
            private String quoteStatus;
            private int selected;

            public String getTrickId() {
                return trickId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getQuoteStatus() {
                return quoteStatus;
            }

            public int getSelected() {
                return selected;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }
        }
    }
}
