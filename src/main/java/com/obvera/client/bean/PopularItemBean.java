/*
 * Models a reply holding a code, a message and a list of DataDTO entries. Both classes implement
 * Android's Parcelable, so they can be written to a Parcel and rebuilt from one. The outer list
 * goes through writeTypedList and comes back through createTypedArrayList with DataDTO.CREATOR,
 * which rebuilds each item with DataDTO's Parcel constructor. Gson fills the same fields by their
 * names from JSON.
 */
package com.obvera.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopularItemBean implements Parcelable {

    /**
     * The Parcelable framework finds this static field by name. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<PopularItemBean> CREATOR = new Creator<PopularItemBean>() {
        @Override
        public PopularItemBean createFromParcel(Parcel in) {
            return new PopularItemBean(in);
        }

        @Override
        public PopularItemBean[] newArray(int size) {
            return new PopularItemBean[size];
        }
    };

    private int code;
    private String msg;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }


    /**
     * Writes code, msg and data in this order. The Parcel constructor and readFromParcel read in
     * the same order, so adding a field means changing all three together; otherwise later reads
     * land on the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // writeTypedList records a null list as a marker, and createTypedArrayList then returns
        // null, so a null list survives the round trip as null.
        dest.writeTypedList(this.data);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor. It is not part of
     * the Parcelable interface, so it runs only when called directly.
     */
    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.msg = source.readString();
        this.data = source.createTypedArrayList(DataDTO.CREATOR);
    }

    /**
     * Leaves code at 0 and msg and data at null. It also gives Gson a no-argument constructor to
     * use.
     */
    public PopularItemBean() {
    }

    protected PopularItemBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = in.createTypedArrayList(DataDTO.CREATOR);
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One list entry, with the same Parcelable pattern applied to eight int and String fields.
     */
    public static class DataDTO implements Parcelable {
        public static final Creator<DataDTO> CREATOR = new Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel in) {
                return new DataDTO(in);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };

        private int arcId;
        private String title;
        private String thumb;
        private String url;
        private int sendStatus;
        private int readStatus;
        private String relatedKeywordStr;
        /**
         * "abstract" is a Java keyword and cannot be a field name, so this annotation maps that
         * JSON key onto a differently named field.
         */
        @SerializedName("abstract")
        private String abstractDetal;

        public String getAbstractDetal() {
            return abstractDetal;
        }

        public void setAbstractDetal(String abstractDetal) {
            this.abstractDetal = abstractDetal;
        }

        public int getArcId() {
            return arcId;
        }

        public void setArcId(int arcId) {
            this.arcId = arcId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getRelatedKeywordStr() {
            return relatedKeywordStr;
        }

        public void setRelatedKeywordStr(String relatedKeywordStr) {
            this.relatedKeywordStr = relatedKeywordStr;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here (arcId, title, thumb, url, sendStatus, readStatus, relatedKeywordStr,
         * abstractDetal) must match both readers below exactly, because a Parcel stores no field
         * names.
         */
        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(this.arcId);
            dest.writeString(this.title);
            dest.writeString(this.thumb);
            dest.writeString(this.url);
            dest.writeInt(this.sendStatus);
            dest.writeInt(this.readStatus);
            dest.writeString(this.relatedKeywordStr);
            dest.writeString(this.abstractDetal);
        }

        public void readFromParcel(Parcel source) {
            this.arcId = source.readInt();
            this.title = source.readString();
            this.thumb = source.readString();
            this.url = source.readString();
            this.sendStatus = source.readInt();
            this.readStatus = source.readInt();
            this.relatedKeywordStr = source.readString();
            this.abstractDetal = source.readString();
        }

        public DataDTO() {
        }

        protected DataDTO(android.os.Parcel in) {
            this.arcId = in.readInt();
            this.title = in.readString();
            this.thumb = in.readString();
            this.url = in.readString();
            this.sendStatus = in.readInt();
            this.readStatus = in.readInt();
            this.relatedKeywordStr = in.readString();
            this.abstractDetal = in.readString();
        }
    }
}
