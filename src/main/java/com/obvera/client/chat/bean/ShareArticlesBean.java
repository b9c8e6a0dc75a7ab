/*
 * Chat message content that shares an article item. encode turns the item, the optional sender
 * user info and the burn-after-read settings into UTF-8 JSON bytes. The byte[] constructor reads
 * those same keys back. writeToParcel and the Parcel constructor move the same four values in a
 * fixed order. getJSONPopularInfo and parseJsonToPopularInfo convert the article fields to and
 * from JSON, and the parser fills in defaults for missing keys.
 */
package com.obvera.client.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvera.client.bean.PopularItemBean;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * data数据分享
 *
 */

@MessageTag(value = "RCD:ConversationLinkMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ShareArticlesBean extends MessageContent {

    public PopularItemBean.DataDTO getDataDTO() {
        return dataDTO;
    }

    public void setDataDTO(PopularItemBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }

    /**
     * The shared article, public and also reached through the getter and setter. When it is null,
     * encode writes no "dataDTO" key, because putOpt skips null values.
     */
    public PopularItemBean.DataDTO dataDTO;


    /**
     * Rebuilds instances through the protected Parcel constructor, so its read order must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<ShareArticlesBean> CREATOR = new Parcelable.Creator<ShareArticlesBean>() {

        @Override
        public ShareArticlesBean createFromParcel(Parcel source) {
            return new ShareArticlesBean(source);
        }

        @Override
        public ShareArticlesBean[] newArray(int size) {
            return new ShareArticlesBean[size];
        }
    };

    public ShareArticlesBean(PopularItemBean.DataDTO dataDTO) {

        this.dataDTO = dataDTO;
    }

    /**
     * Writes "dataDTO", then "user" only when present, and always writes both burn settings. Any
     * exception is printed and the method returns null instead of bytes.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("dataDTO", getJSONPopularInfo());
            // getJSONUserInfo comes from MessageContent and yields null when no user info is set,
            // so the "user" key is then left out.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }

            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());

            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ShareArticlesBean obtain(PopularItemBean.DataDTO info) {
        return new ShareArticlesBean(info);
    }

    public ShareArticlesBean() {
    }

    /**
     * Reads the article, the user info, the destruct flag and the destruct time, in exactly the
     * order writeToParcel writes them. A different order would misread every later value.
     */
    protected ShareArticlesBean(Parcel in) {
        setDataDTO(ParcelUtils.readFromParcel(in, PopularItemBean.DataDTO.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getDataDTO());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean travels as an int. The reader treats only 1 as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Decodes bytes made by encode. getJSONObject throws when "dataDTO" is missing; the exception
     * is caught and printed, and the user and burn settings stay unset.
     */
    public ShareArticlesBean(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            setDataDTO(parseJsonToPopularInfo(jsonObj.getJSONObject("dataDTO")));
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            // Absent burn keys leave the values inherited from MessageContent unchanged.
            if (jsonObj.has("isBurnAfterRead"))
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));

            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no article is set. Otherwise it copies eight article fields. If a put
     * throws, the error is logged and the object is returned holding only the keys written so far.
     */
    public JSONObject getJSONPopularInfo( ) {
        JSONObject jsonObj = null;
        if (getDataDTO() != null) {
            jsonObj = new JSONObject();
        } else {
            return null;
        }


        try {
            jsonObj.put("arcId", getDataDTO().getArcId());
            jsonObj.put("title", getDataDTO().getTitle());
            jsonObj.put("thumb", getDataDTO().getThumb());
            jsonObj.put("url", getDataDTO().getUrl());
            jsonObj.put("sendStatus", getDataDTO().getSendStatus());
            jsonObj.put("readStatus", getDataDTO().getReadStatus());
            jsonObj.put("relatedKeywordStr", getDataDTO().getRelatedKeywordStr());
            jsonObj.put("abstractDetal", getDataDTO().getAbstractDetal());
        } catch (Exception e) {
            RLog.e("MessageContent", "JSONPopularException " + e.getMessage());
        }

        return jsonObj;

    }

    /**
     * Missing keys fall back to the opt defaults: 0 for ints and "" for strings. For example,
     * {"arcId":5} gives arcId 5, an empty title and url, status values 0, and the fixed fallback
     * abstract.
     */
    public PopularItemBean.DataDTO parseJsonToPopularInfo( org.json.JSONObject obj) {

        int arcId = obj.optInt("arcId");
        String title = obj.optString("title");
        String thumb = obj.optString("thumb");
        String url = obj.optString("url");
        String relatedKeywordStr = obj.optString("relatedKeywordStr");
        String abstractDetal = obj.optString("abstractDetal");
        int sendStatus = obj.optInt("sendStatus");
        int readStatus = obj.optInt("readStatus");

        // Keeps the abstract non-empty by replacing an empty or missing value with a fixed text.
        String abs = TextUtils.isEmpty(abstractDetal)? "来自示例平台" : abstractDetal;
        PopularItemBean.DataDTO dataDTO = new PopularItemBean.DataDTO();
        dataDTO.setArcId(arcId);
        dataDTO.setTitle(title);
        dataDTO.setThumb(thumb);
        dataDTO.setUrl(url);
        dataDTO.setRelatedKeywordStr(relatedKeywordStr);
        dataDTO.setAbstractDetal(abs);
        dataDTO.setSendStatus(sendStatus);
        dataDTO.setReadStatus(readStatus);
        return dataDTO;

    }



    /**
     * No special Parcel contents, such as file descriptors, so the result is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
