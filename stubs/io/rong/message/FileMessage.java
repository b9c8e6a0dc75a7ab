/*
 * Stand-in for RongCloud's file message (not served): name (from the local path), size, type
 * (the name's extension), local path and file URL, carried as JSON.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private String name;
    private long size;
    private String type;
    private Uri localPath;
    private Uri fileUrl;
    private String extra;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name", null);
            size = json.optLong("size");
            type = json.optString("type", null);
            fileUrl = ImageMessage.uri(json.optString("fileUrl", null));
            localPath = ImageMessage.uri(json.optString("localPath", null));
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * This stub never opens the file, so size stays 0 until setSize is called and a null URI still
     * yields a message; the library reads the file to fill in name and size.
     */
    public static FileMessage obtain(Uri localUrl) {
        FileMessage message = new FileMessage();
        message.localPath = localUrl;
        if (localUrl != null) {
            message.name = localUrl.getLastPathSegment();
            if (message.name != null && message.name.lastIndexOf('.') >= 0) {
                message.type = message.name.substring(message.name.lastIndexOf('.') + 1);
            }
        }
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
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
            json.putOpt("name", name);
            json.put("size", size);
            json.putOpt("type", type);
            json.putOpt("fileUrl", ImageMessage.text(fileUrl));
            json.putOpt("localPath", ImageMessage.text(localPath));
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

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
