/*
 * Holds the invite-doctor reply as a two-level tree: a result code, then groups, each with its own
 * doctor list. Only the group fold flag and the doctor fields have setters, so a group can be
 * folded or unfolded, a doctor marked and a chosen-doctor slot filled in place, while the code,
 * group names and icons stay as read. Every nested type is Serializable, so the whole tree can be
 * written with Java serialization, as long as the List objects held at run time are serializable
 * too; otherwise writing fails.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the doctors that can be invited to a consultation, by group: code 0 on success.
 */
public class InviteDoctorListBean implements Serializable {

    /**
     * An int left unset is 0, the same value that marks success, so an instance built without a
     * code reads as a success.
     */
    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One group; isOPen 1 while it is unfolded on the screen.
     */
    public static class DataDTO implements Serializable {

        private String name;
        private String icon;
        /**
         * An int with no initializer, so every group starts at 0, folded, until setIsOPen(1)
         * changes it.
         */
        private int isOPen;
        private List<DoctorListDTO> doctorList;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIsOPen() {
            return isOPen;
        }

        public void setIsOPen(int isOPen) {
            this.isOPen = isOPen;
        }

        public List<DoctorListDTO> getDoctorList() {
            return doctorList;
        }

        /**
         * One doctor. The screen also uses empty instances as the five slots of the chosen doctors: an
         * empty slot has doctorId "", and parent_title names the group a chosen doctor came from.
         */
        public static class DoctorListDTO implements Serializable {

            /**
             * Initialised to "" rather than left null, so a DoctorListDTO made with new is already
             * an empty slot, and getDoctorId returns null only after setDoctorId(null).
             */
            private String doctorId = "";
            private String name;
            private String avatar;
            private String hosName;
            private String technicalTitle;
            private String imIdentifier;
            private String parent_title;
            /**
             * Starts at 0, while name, avatar and the other String fields have no initializer and
             * start null, so an empty slot's texts are null, not "".
             */
            private int isSelect;

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getHosName() {
                return hosName;
            }

            public void setHosName(String hosName) {
                this.hosName = hosName;
            }

            public String getTechnicalTitle() {
                return technicalTitle;
            }

            public void setTechnicalTitle(String technicalTitle) {
                this.technicalTitle = technicalTitle;
            }

            public String getImIdentifier() {
                return imIdentifier;
            }

            public void setImIdentifier(String imIdentifier) {
                this.imIdentifier = imIdentifier;
            }

            public String getParent_title() {
                return parent_title;
            }

            public void setParent_title(String parent_title) {
                this.parent_title = parent_title;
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
