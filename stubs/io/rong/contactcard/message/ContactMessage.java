/*
 * Stand-in for RongCloud's contact-card message (not served): the card's user (id, name,
 * portrait), who sent it and an extra string, carried as JSON.
 */
package io.rong.contactcard.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends MessageContent {

    private String id;
    private String name;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;
    private String extra;

    public ContactMessage() {
    }

    public ContactMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            id = json.optString("userId", null);
            name = json.optString("name", null);
            imgUrl = json.optString("portraitUri", null);
            sendUserId = json.optString("sendUserId", null);
            sendUserName = json.optString("sendUserName", null);
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // Bad JSON throws here, while RongCloud's message classes log the JSON error and keep
            // whatever fields they did not read.
            throw new IllegalArgumentException(e);
        }
    }

    public static ContactMessage obtain(String id, String name, String imgUrl, String sendUserId, String sendUserName,
                                        String extra) {
        ContactMessage message = new ContactMessage();
        message.id = id;
        message.name = name;
        message.imgUrl = imgUrl;
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        message.extra = extra;
        return message;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public List<String> getSearchableWord() {
        return name == null ? null : Collections.singletonList(name);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("userId", id);
            json.putOpt("name", name);
            json.putOpt("portraitUri", imgUrl);
            json.putOpt("sendUserId", sendUserId);
            json.putOpt("sendUserName", sendUserName);
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<ContactMessage> CREATOR = new Creator<ContactMessage>() {
        @Override
        public ContactMessage createFromParcel(Parcel source) {
            return new ContactMessage(source.createByteArray());
        }

        @Override
        public ContactMessage[] newArray(int size) {
            return new ContactMessage[size];
        }
    };
}
