package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a customer's archive as a doctor sees it: code 0 on success and the archive.
 */
public class ArchivesBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The *Status values are "0", "1" or "2" (see the archive screen); manageStatus "1", "2", "3";
     * isManager and showSingleChat "1" or "0". doctorAvatarList holds the avatar URLs of the managing
     * team.
     */
    public static class DataBean implements Serializable {

        private String cardId;
        private String archivesId;
        private String name;
        private String sex;
        private String age;
        private String mobile;
        private String headPic;
        private String chatGid;
        private String chatGname;
        private String isManager;
        private String consultationId;
        private String consultationStatus;
        private String surveyStatus;
        private String screenUrl;
        private String keywordsStatus;
        private String keywordsUrl;
        private String heartStatus;
        private String heartUrl;
        private String nutritionStatus;
        private String nutritionUrl;
        private String exerciseStatus;
        private String exerciseUrl;
        private String inspectionStatus;
        private String manageStatus;
        private String manageDate;
        private String showSingleChat;
        private List<String> doctorAvatarList;

        public String getCardId() {
            return cardId;
        }

        public String getArchivesId() {
            return archivesId;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getChatGid() {
            return chatGid;
        }

        public String getChatGname() {
            return chatGname;
        }

        public String getIsManager() {
            return isManager;
        }

        public String getConsultationId() {
            return consultationId;
        }

        public String getConsultationStatus() {
            return consultationStatus;
        }

        public String getSurveyStatus() {
            return surveyStatus;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public String getKeywordsStatus() {
            return keywordsStatus;
        }

        public String getKeywordsUrl() {
            return keywordsUrl;
        }

        public String getHeartStatus() {
            return heartStatus;
        }

        public String getHeartUrl() {
            return heartUrl;
        }

        public String getNutritionStatus() {
            return nutritionStatus;
        }

        public String getNutritionUrl() {
            return nutritionUrl;
        }

        public String getExerciseStatus() {
            return exerciseStatus;
        }

        public String getExerciseUrl() {
            return exerciseUrl;
        }

        public String getInspectionStatus() {
            return inspectionStatus;
        }

        public String getManageStatus() {
            return manageStatus;
        }

        public String getManageDate() {
            return manageDate;
        }

        public String getShowSingleChat() {
            return showSingleChat;
        }

        public List<String> getDoctorAvatarList() {
            return doctorAvatarList;
        }
    }
}
