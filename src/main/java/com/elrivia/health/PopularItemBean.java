/*
 * Parcelable holder for a response with an int code, a message and a list of DataDTO items, whose
 * fields a Gson annotation marks for JSON mapping. writeToParcel, readFromParcel and the Parcel
 * constructor must all use one field order at both levels, or the values read back shift into the
 * wrong fields.
 */
package com.elrivia.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopularItemBean implements Parcelable {

    private int code;
    private String msg;
    /**
     * May be null; writeTypedList then writes a null marker, and createTypedArrayList turns it
     * back into null.
     */
    private List<DataDTO> data;

    @Override
    public int describeContents() {
        // Zero because neither class writes file descriptors into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order code, msg, data, which both readers mirror.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeTypedList(this.data);
    }

    /**
     * Overwrites all three fields from the parcel's current position, in the same order as the
     * Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.msg = source.readString();
        this.data = source.createTypedArrayList(DataDTO.CREATOR);
    }

    public PopularItemBean() {
    }

    protected PopularItemBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = in.createTypedArrayList(DataDTO.CREATOR);
    }

    /**
     * Used by Parcel to rebuild instances through the protected constructor, and to size arrays in
     * newArray.
     */
    public static final Parcelable.Creator<PopularItemBean> CREATOR = new Parcelable.Creator<PopularItemBean>() {
        @Override
        public PopularItemBean createFromParcel(Parcel source) {
            return new PopularItemBean(source);
        }

        @Override
        public PopularItemBean[] newArray(int size) {
            return new PopularItemBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One list item: ids and read/send status as ints, and the text fields as strings.
     */
    public static class DataDTO implements Parcelable {

        private int arcId;
        private String title;
        private String thumb;
        private String url;
        private int sendStatus;
        private int readStatus;
        private String relatedKeywordStr;
        /**
         * "abstract" is a Java keyword, so Gson maps that JSON key onto this field instead.
         */
        @SerializedName("abstract")
        private String abstractDetal;

        public DataDTO() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Eight fields in a fixed order, ints and strings interleaved; readFromParcel and the
         * constructor read them back in exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.arcId);
            dest.writeString(this.title);
            dest.writeString(this.thumb);
            dest.writeString(this.url);
            dest.writeInt(this.sendStatus);
            dest.writeInt(this.readStatus);
            dest.writeString(this.relatedKeywordStr);
            dest.writeString(this.abstractDetal);
        }

        /**
         * Reuses an existing object, with the same read order as the Parcel constructor.
         */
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

        protected DataDTO(Parcel in) {
            this.arcId = in.readInt();
            this.title = in.readString();
            this.thumb = in.readString();
            this.url = in.readString();
            this.sendStatus = in.readInt();
            this.readStatus = in.readInt();
            this.relatedKeywordStr = in.readString();
            this.abstractDetal = in.readString();
        }

        /**
         * The outer class passes this creator to createTypedArrayList to rebuild each item of
         * data.
         */
        public static final Parcelable.Creator<DataDTO> CREATOR = new Parcelable.Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel source) {
                return new DataDTO(source);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };

        public String getAbstractDetal() {
            return abstractDetal;
        }

        public int getArcId() {
            return arcId;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public String getRelatedKeywordStr() {
            return relatedKeywordStr;
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAbstractDetal(String abstractDetal) {
            this.abstractDetal = abstractDetal;
        }

        public void setArcId(int arcId) {
            this.arcId = arcId;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public void setRelatedKeywordStr(String relatedKeywordStr) {
            this.relatedKeywordStr = relatedKeywordStr;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
