package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the filters of the customer list: code 0 on success, one section per filtered field.
 */
public class FilterBean implements Serializable {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * fieldName is "type", "healthType", "userType" or "status"; the first type is the default.
     */
    public static class DataDTO implements Serializable {

        private String fieldName;
        private String sectionName;
        private List<TypeListDTO> typeList;

        public String getFieldName() {
            return fieldName;
        }

        public String getSectionName() {
            return sectionName;
        }

        public List<TypeListDTO> getTypeList() {
            return typeList;
        }

        public static class TypeListDTO implements Serializable {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
