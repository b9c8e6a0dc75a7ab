/*
 * Stand-in for RongCloud's short-video ("sight") message (not served): thumbnail, local file and
 * media URL, duration and a base64 thumbnail, carried as JSON.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {

    private Uri thumbUri;
    private Uri localPath;
    private Uri mediaUrl;
    private String base64;
    private int duration;
    private String extra;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            base64 = json.optString("content", null);
            mediaUrl = ImageMessage.uri(json.optString("sightUrl", null));
            localPath = ImageMessage.uri(json.optString("localPath", null));
            thumbUri = ImageMessage.uri(json.optString("thumbPath", null));
            duration = json.optInt("duration");
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static SightMessage obtain(Uri thumbUri, Uri localPath, int duration) {
        SightMessage message = new SightMessage();
        message.thumbUri = thumbUri;
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", base64);
            json.putOpt("sightUrl", ImageMessage.text(mediaUrl));
            json.putOpt("localPath", ImageMessage.text(localPath));
            json.putOpt("thumbPath", ImageMessage.text(thumbUri));
            json.put("duration", duration);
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

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source.createByteArray());
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
