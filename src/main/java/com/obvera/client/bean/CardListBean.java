package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the user's coupons: code 0 on success and a page of coupons.
 */
public class CardListBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One coupon; status 1, 2, 3 or 4 picks how it is drawn, url is its detail page.
     */
    public static class DataDTO implements Serializable {

        private String title;
        private String icon;
        private String price;
        private String way;
        private String expireDate;
        private int status;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getPrice() {
            return price;
        }

        public String getWay() {
            return way;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
