/*
 * Holds one message-sync callback record: a command, sender account, group id, sequence, time,
 * type and a list of message bodies. Each body has a type and a content object whose Text is
 * itself a JSON string, so reading its inner fields takes a second parse. The fields use the
 * capitalised key spellings from the sample and carry no @SerializedName, so name-based JSON
 * mapping depends on these exact field names.
 */
package com.obvera.client.bean;

import java.io.Serializable;
import java.util.List;

public class SyncDataBean implements Serializable {

    /**
     * CallbackCommand : Seq.SyncMsgs
     * From_Account : @2005
     * GroupId : 6
     * MsgSeq : 1688110520
     * MsgTime : 1717654317
     * Type : life
     * MsgBody : [{"MsgType":"TIMCustomElem","MsgContent":{"Text":"{\"code\":\"1\",\"data\":\"abc\"}"}}]
     */

    private String CallbackCommand;
    private String From_Account;
    private String GroupId;
    /**
     * An int holds values up to 2147483647; the sample sequence 1688110520 is within that range.
     */
    private int MsgSeq;
    private long MsgTime;
    private String Type;
    private List<MsgBodyBean> MsgBody;

    public String getCallbackCommand() {
        return CallbackCommand;
    }

    public void setCallbackCommand(String CallbackCommand) {
        this.CallbackCommand = CallbackCommand;
    }

    public String getFrom_Account() {
        return From_Account;
    }

    public void setFrom_Account(String From_Account) {
        this.From_Account = From_Account;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public int getMsgSeq() {
        return MsgSeq;
    }

    public void setMsgSeq(int MsgSeq) {
        this.MsgSeq = MsgSeq;
    }

    public long getMsgTime() {
        return MsgTime;
    }

    public void setMsgTime(long MsgTime) {
        this.MsgTime = MsgTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public List<MsgBodyBean> getMsgBody() {
        return MsgBody;
    }

    public void setMsgBody(List<MsgBodyBean> MsgBody) {
        this.MsgBody = MsgBody;
    }

    /**
     * MsgType names the kind of element the content holds. This class stores it as a plain String
     * and never branches on it.
     */
    public static class MsgBodyBean implements Serializable{
        /**
         * MsgType : TIMCustomElem
         * MsgContent : {"Text":"{\"code\":\"1\",\"data\":\"abc\"}"}
         */

        private String MsgType;
        private MsgContentBean MsgContent;

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgType(String MsgType) {
            this.MsgType = MsgType;
        }

        public MsgContentBean getMsgContent() {
            return MsgContent;
        }

        public void setMsgContent(MsgContentBean MsgContent) {
            this.MsgContent = MsgContent;
        }

        /**
         * MsgContentBean implements Serializable.
         */
        public static class MsgContentBean implements Serializable {
            /**
             * Text : {"code":"1","data":"abc"}
             */

            private String Text;

            /**
             * Returns the nested JSON text unparsed, for example {"code":"1","data":"abc"};
             * getting at code and data means parsing this string again.
             */
            public String getText() {
                return Text;
            }

            public void setText(String Text) {
                this.Text = Text;
            }
        }
    }
}
