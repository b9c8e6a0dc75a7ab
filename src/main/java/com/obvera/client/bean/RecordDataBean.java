/*
 * Holds a list of DataBean records, each a title plus an array of tag strings. The accessor names
 * differ from the field name, but they read and write mData directly.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

public class RecordDataBean  implements Serializable {

    //左下工具栏病历数据
    public List<DataBean> mData;

    public List<DataBean> getmLeftLowData() {
        return mData;
    }

    public void setmLeftLowData(List<DataBean> mData) {
        this.mData = mData;
    }



    public static class DataBean implements Serializable {

        //标题
        public String mTxtName;

        //标签组数据
        public String[] mListData;

        public String getmTxtName() {
            return mTxtName;
        }

        public void setmTxtName(String mTxtName) {
            this.mTxtName = mTxtName;
        }

        /**
         * Returns the array itself, so a caller who edits it changes this object's data.
         */
        public String[] getmListData() {
            return mListData;
        }

        public void setmListData(String[] mListData) {
            this.mListData = mListData;
        }
    }
}
