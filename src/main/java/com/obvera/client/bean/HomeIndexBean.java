/*
 * Holds the home page as three tap-capable lists: banners, shortcuts and service items. All three
 * types repeat the same type, url, imIdentifier, chatName and chatType fields, so one dispatch
 * over those five values can handle a tap on any of them. Banners add combineType and a nested
 * countdown record. Service items sit one level deeper, under a section title. Nothing here has a
 * setter.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the customer's home page: code 0 on success.
 */
public class HomeIndexBean implements Serializable {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * showPopularArc "1" shows the popular articles.
     */
    public static class DataDTO implements Serializable {

        private List<BannerListDTO> bannerList;
        private List<DiamondListDTO> diamondList;
        private ServiceInfoDTO serviceInfo;
        /**
         * A string, so only the exact text "1" matches when tested with "1".equals(...), and null
         * or any other text does not.
         */
        private String showPopularArc;

        public List<BannerListDTO> getBannerList() {
            return bannerList;
        }

        public List<DiamondListDTO> getDiamondList() {
            return diamondList;
        }

        public ServiceInfoDTO getServiceInfo() {
            return serviceInfo;
        }

        public String getShowPopularArc() {
            return showPopularArc;
        }

        /**
         * One banner. combineType 1 draws the review countdown from combineInfo, 0 the poster. type says
         * what a tap opens (1 url, 9 a chat with imIdentifier, chatName and chatType, ...).
         */
        public static class BannerListDTO implements Serializable {

            /**
             * Reads 0 until filled, which selects the poster branch, so a banner without this
             * value shows its poster.
             */
            private int combineType;
            /**
             * Only used when combineType is 1. With 0 it can stay null, so read it only in that
             * branch.
             */
            private CombineInfoDTO combineInfo;
            private String poster;
            private String title;
            /**
             * type is an int while chatType is a String. For type 9 the three chat fields are read
             * together, so all three need values.
             */
            private int type;
            private String url;
            private String imIdentifier;
            private String chatName;
            private String chatType;

            public int getCombineType() {
                return combineType;
            }

            public CombineInfoDTO getCombineInfo() {
                return combineInfo;
            }

            public String getPoster() {
                return poster;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getImIdentifier() {
                return imIdentifier;
            }

            public String getChatName() {
                return chatName;
            }

            public String getChatType() {
                return chatType;
            }

            public static class CombineInfoDTO implements Serializable {

                private String reviewName;
                private String reviewTotal;
                /**
                 * reviewTotal and surplusDays are strings, so parse them before comparing; for
                 * example, "3" days left parses to 3.
                 */
                private String surplusDays;

                public String getReviewName() {
                    return reviewName;
                }

                public String getReviewTotal() {
                    return reviewTotal;
                }

                public String getSurplusDays() {
                    return surplusDays;
                }
            }
        }

        /**
         * One shortcut; type as for banners.
         */
        public static class DiamondListDTO implements Serializable {

            private String name;
            private String icon;
            /**
             * This has the same tap meaning as the banner's type, so a change to the type codes
             * applies to banners, shortcuts and service items alike.
             */
            private int type;
            private String url;
            private String imIdentifier;
            private String chatName;
            private String chatType;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getImIdentifier() {
                return imIdentifier;
            }

            public String getChatName() {
                return chatName;
            }

            public String getChatType() {
                return chatType;
            }
        }

        public static class ServiceInfoDTO implements Serializable {

            private String sectionTitle;
            /**
             * One sectionTitle covers every item in this list, and each item carries its own tap
             * target.
             */
            private List<SectionListDTO> sectionList;

            public String getSectionTitle() {
                return sectionTitle;
            }

            public List<SectionListDTO> getSectionList() {
                return sectionList;
            }

            /**
             * One service; type as for banners.
             */
            public static class SectionListDTO implements Serializable {

                private String title;
                private String desc;
                private String icon;
                private String btnText;
                private int type;
                private String url;
                private String imIdentifier;
                private String chatName;
                private String chatType;

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIcon() {
                    return icon;
                }

                /**
                 * btnText is what service items add beyond their title, desc, icon and the shared
                 * tap fields.
                 */
                public String getBtnText() {
                    return btnText;
                }

                public int getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public String getImIdentifier() {
                    return imIdentifier;
                }

                public String getChatName() {
                    return chatName;
                }

                public String getChatType() {
                    return chatType;
                }
            }
        }
    }
}
