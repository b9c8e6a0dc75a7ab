/*
 * Defines a Rong IM custom message, tagged "RCD:ConversationLinkMsg", that carries one shared
 * article's data. It can be built from an article, from the SDK's JSON bytes or from a Parcel.
 * encode() writes the article (via getJSONPopularInfo), the optional sender and the
 * burn-after-read settings as UTF-8 JSON, and the byte[] constructor reads them back (via
 * parseJsonToPopularInfo). writeToParcel and the Parcel constructor do the same for passing within
 * Android, and both must handle the fields in the same order.
 */
package com.elrivia.health;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "RCD:ConversationLinkMsg", flag = MessageTag.ISCOUNTED)
public class ShareArticlesBean extends MessageContent {


    public PopularItemBean.DataDTO dataDTO;


    /**
     * 消息序列化方法，把消息的内容转化为json格式的字节数据，用于在网络上传输。
     * SDK 内部调用的方法。
     *
     * @return 消息数据的json格式字节数组。
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips the key when getJSONPopularInfo returns null (no article), and decoding
            // then fails at getJSONObject("dataDTO"), so a message without an article does not
            // round-trip.
            jsonObj.putOpt("dataDTO", getJSONPopularInfo());

            if(getJSONUserInfo()!= null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            // The flag is written as a JSON boolean, but the decoder also accepts an integer.
            jsonObj.put("isBurnAfterRead",isDestruct());
            jsonObj.put("burnDuration",getDestructTime());

            // Any failure, including JSON or encoding errors, is printed and turns into a null
            // result instead of an exception.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is article, user, burn flag, burn duration, and the Parcel constructor
        // reads in exactly this order, so reorder both together or fields will be read into the
        // wrong slots.
        ParcelUtils.writeToParcel(dest, this.getDataDTO());
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        // The boolean is stored as 1 or 0 because it is written as an Integer, and the reader
        // treats only 1 as true.
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, this.getDestructTime());
    }


    public ShareArticlesBean(PopularItemBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }


    public static ShareArticlesBean obtain(PopularItemBean.DataDTO dataDTO) {
        return new ShareArticlesBean(dataDTO);
    }



    /**
     * Leaves dataDTO null, so encode() would omit the article until setDataDTO is called.
     */
    public ShareArticlesBean() {
    }

    protected ShareArticlesBean(Parcel in) {

        this.setDataDTO(ParcelUtils.readFromParcel(in, PopularItemBean.DataDTO.class));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        int burn = ParcelUtils.readIntFromParcel(in);
        this.setDestruct(burn == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Android calls this to rebuild messages from a Parcel and to allocate typed arrays of them.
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

    /**
     * ShareArticlesBean 构造函数。
     *
     * @param data 包含消息的 json 字段
     */
    public ShareArticlesBean(byte[] data) {
        // If parsing throws, fields already set keep their values and the rest stay at defaults,
        // because the exception is only printed.
        String jsonstr = "";
        try {
            jsonstr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonstr);
            // getJSONObject throws when "dataDTO" is missing or not an object, which skips the
            // user and burn fields as well.
            this.setDataDTO(this.parseJsonToPopularInfo(jsonObj.getJSONObject("dataDTO")));
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("isBurnAfterRead")) {
                Object object = jsonObj.get("isBurnAfterRead");
                // The sender may send 0 or 1 instead of a boolean, so for example an Integer 1
                // gives true and an Integer 0 gives false.
                if (object instanceof Integer) {
                    setDestruct(((Integer) object).intValue() != 0);
                } else {
                    setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
                }
            }
            // When the key is absent, the burn duration keeps whatever value it already had.
            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the article JSON under the same keys that parseJsonToPopularInfo reads. It returns
     * null when there is no article, and if a put fails, the error is logged and the partly filled
     * object is still returned.
     */
    public JSONObject getJSONPopularInfo() {
        if (this.getDataDTO() != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("arcId", this.getDataDTO().getArcId());
                jsonObj.put("title", this.getDataDTO().getTitle());
                jsonObj.put("thumb", this.getDataDTO().getThumb());
                jsonObj.put("url", this.getDataDTO().getUrl());
                jsonObj.put("sendStatus",  this.getDataDTO().getSendStatus());
                jsonObj.put("readStatus",  this.getDataDTO().getReadStatus());
                jsonObj.put("relatedKeywordStr",  this.getDataDTO().getRelatedKeywordStr());
                jsonObj.put("abstractDetal",  this.getDataDTO().getAbstractDetal());

            } catch (Exception e) {
                RLog.e("MessageContent", "JSONPopularException " + e.getMessage());
            }
            return jsonObj;
        }
        return null;
    }


    /**
     * Missing keys do not throw, because optInt gives 0 and optString gives "". For example,
     * {"title":"A"} yields arcId 0, empty thumb and url, and the fallback abstract.
     */
    public PopularItemBean.DataDTO parseJsonToPopularInfo(JSONObject jsonObject) {
        int articeId = jsonObject.optInt("arcId");
        String title = jsonObject.optString("title");
        String thumb = jsonObject.optString("thumb");
        String url = jsonObject.optString("url");
        String relatedKeywordStr = jsonObject.optString("relatedKeywordStr");
        String abstractDetal = jsonObject.optString("abstractDetal");
        int sendStatus = jsonObject.optInt("sendStatus");
        int readStatus = jsonObject.optInt("readStatus");
        // An empty or missing abstract is replaced with a fixed fallback text, so decoded messages
        // always have a non-empty abstract.
        if(TextUtils.isEmpty(abstractDetal)){
            abstractDetal = "来自医者健康";
        }

        PopularItemBean.DataDTO popularInfo = new PopularItemBean.DataDTO();
        popularInfo.setArcId(articeId);
        popularInfo.setTitle(title);
        popularInfo.setThumb(thumb);
        popularInfo.setUrl(url);
        popularInfo.setRelatedKeywordStr(relatedKeywordStr);
        popularInfo.setAbstractDetal(abstractDetal);
        popularInfo.setSendStatus(sendStatus);
        popularInfo.setReadStatus(readStatus);

        return popularInfo;
    }

    public PopularItemBean.DataDTO getDataDTO() {
        return dataDTO;
    }

    public void setDataDTO(PopularItemBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }


}
