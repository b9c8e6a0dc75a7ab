/*
 * Builds and parses one framed message of the device link. A frame is SYN A5A5, a two-byte
 * version, a two-byte pack number, a two-byte pack count, a one-byte command, a two-byte data
 * length N, N data bytes, a two-byte CRC and ETX ABAB, so it takes N + 15 bytes and the data
 * starts at byte 11. Header fields are held as hex text. The list constructor fills them from
 * received bytes and sets isSuccess only when a whole frame is found, while pack turns the fields
 * back into bytes. Before calling pack, a sender calls setDataLong and setData with matching
 * sizes.
 */
package cn.com.heaton.blelibrary.packaging.cmd;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 通信通讯协议
 */
public class Protocol {

    /**
     * Command codes as two hex characters, one byte on the wire; CMDA to CMDD use lowercase
     * letters, so any comparison with received command text has to ignore case.
     */
    public static final String CMD1 = "01";
    public static final String CMD2 = "02";
    public static final String CMD3 = "03";
    public static final String CMD4 = "04";
    public static final String CMD5 = "05";
    public static final String CMD6 = "06";
    public static final String CMD7 = "07";
    public static final String CMD8 = "08";
    public static final String CMD9 = "09";
    public static final String CMDA = "0a";
    public static final String CMDB = "0b";
    public static final String CMDC = "0c";
    public static final String CMDD = "0d";

    /**
     * Versions as four hex characters, which is two bytes, in the form setVER stores.
     */
    public static final String VER1 = "0100";
    public static final String VER2 = "0200";
    public static final String VER3 = "0300";
    public static final String VER3_1 = "0301";
    /**
     * Start and end markers of every frame; the list constructor compares received bytes with them
     * ignoring case, and pack writes the same values as literals.
     */
    public static final String SYN = "A5A5";
    public static final String ETX = "ABAB";
    /**
     * Stays false until a parsed frame passes the SYN, length and ETX checks; a Protocol built for
     * sending keeps it false.
     */
    private boolean isSuccess;

    // 版本号
    private String VER = "0000";

    /**
     * Both default to pack 1 of 1, so a single-frame message needs no setPACK or setMaxPack call.
     */
    private String PACK = "0001";
    private String MaxPack = "0001";

    // 命令码

    private String CMD;
    /**
     * Has no default; pack parses it with Integer.parseInt, so setDataLong must be called before
     * pack.
     */
    private String dataLong;
    private byte[] data;
    /**
     * Sent as "0000" unless setCRC is called; pack writes whatever is stored and computes nothing.
     */
    private String CRC = "0000";

    public Protocol() {
    }

    /**
     * Parses a received frame. Fewer than 11 bytes, a first pair other than A5A5, or fewer bytes
     * than the announced length plus 15 each cause an early return, which leaves isSuccess false
     * and data null.
     */
    public Protocol(ArrayList<Byte> b) {
        if (b == null || b.size() < 11) {
            return;
        }
        if (SYN.equalsIgnoreCase(StringUtil.byteToHexString(b.get(0)) + StringUtil.byteToHexString(b.get(1)))) {
            this.setVER(StringUtil.byteToHexString(b.get(2)) + StringUtil.byteToHexString(b.get(3)));
            this.setPACK(StringUtil.byteToHexString(b.get(4)) + StringUtil.byteToHexString(b.get(5)));
            this.setMaxPack(StringUtil.byteToHexString(b.get(6)) + StringUtil.byteToHexString(b.get(7)));
            this.setCMD(StringUtil.byteToHexString(b.get(8)));
            this.setDataLong(StringUtil.byteToHexString(b.get(9)) + StringUtil.byteToHexString(b.get(10)));
            // index starts at the last header byte and is pre-incremented, so data[0] comes from
            // byte 11. For length 0003 the data is bytes 11 to 13, the CRC bytes 14 and 15 and the
            // ETX bytes 16 and 17, 18 in all, which matches the +15 check.
            int index = 10;
            int dataintlength = Integer.parseInt(this.getDataLong(), 16);
            if (dataintlength < 0 || b.size() < dataintlength + 15) {
                return;
            }
            byte[] datakk = new byte[dataintlength];
            for (int i = 0; i < dataintlength; i++) {
                datakk[i] = b.get(++index);
            }
            this.setData(datakk);
            // The CRC pair is stored only as hex text; success below depends on the ETX pair and
            // not on the CRC value.
            this.setCRC(StringUtil.byteToHexString(b.get(index + 1)) + StringUtil.byteToHexString(b.get(index + 2)));
            if (ETX.equalsIgnoreCase(StringUtil.byteToHexString(b.get(index + 3)) + StringUtil.byteToHexString(b.get(index + 4)))) {
                this.setSuccess(true);
            }
        }
    }


    /**
     * Left-pads a shorter hex string with zeros to four characters, so "1" becomes "0001" and "1c"
     * becomes "001c". A string of four or more characters, or an empty one, is kept as it is, and
     * null throws NullPointerException.
     */
    public void setPACK(String l) {
        if (l.length() == 1) {
            l = "000" + l;
        } else if (l.length() == 2) {
            l = "00" + l;
        } else if (l.length() == 3) {
            l = "0" + l;
        }
        this.PACK = l;
    }

    /**
     * Same four-character padding as setPACK.
     */
    public void setMaxPack(String l) {
        if (l.length() == 1) {
            l = "000" + l;
        } else if (l.length() == 2) {
            l = "00" + l;
        } else if (l.length() == 3) {
            l = "0" + l;
        }
        this.MaxPack = l;
    }

    /**
     * Same padding as setPACK, which lets a sender pass an unpadded hex length such as "15" and
     * lets a receiver compare the length with a full four-character string.
     */
    public void setDataLong(String dataLong) {
        if (dataLong.length() == 1) {
            dataLong = "000" + dataLong;
        } else if (dataLong.length() == 2) {
            dataLong = "00" + dataLong;
        } else if (dataLong.length() == 3) {
            dataLong = "0" + dataLong;
        }
        this.dataLong = dataLong;
    }

    /**
     * Uses the CMD argument, not the CMD field. The array is sized from dataLong, so data must
     * hold exactly that many bytes, and VER, PACK, MaxPack and CMD must be 4, 4, 4 and 2 hex
     * characters; otherwise arraycopy throws or the trailer lands in the wrong place. With
     * dataLong "0003" the frame has 11 header bytes, 3 data bytes and 4 trailer bytes, 18 in all.
     */
    public byte[] pack(String CMD) {
        String firstdata = "A5A5" + this.getVER() + this.getPACK() + this.getMaxPack() + CMD + this.getDataLong();
        String conddata = this.getCRC() + "ABAB";
        byte[] sendd = new byte[Integer.parseInt(this.getDataLong(), 16) + 15];
        byte[] first = ByteUtils.hexStr2Bytes(firstdata);

        byte[] last = ByteUtils.hexStr2Bytes(conddata);
        System.arraycopy(first, 0, sendd, 0, first.length);
        System.arraycopy(this.getData(), 0, sendd, first.length, this.getData().length);
        System.arraycopy(last, 0, sendd, first.length + this.getData().length, last.length);
        return sendd;

    }

    public String getCMD() {
        return CMD;
    }

    public String getCRC() {
        return CRC;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataLong() {
        return this.dataLong;
    }

    public String getMaxPack() {
        return MaxPack;
    }

    public String getPACK() {
        return PACK;
    }

    public String getVER() {
        return VER;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        // data prints as signed decimal bytes through Arrays.toString, while every other field
        // shows its stored text.
        return "Protocol{" +
                "isSuccess=" + isSuccess +
                ", VER='" + VER + '\'' +
                ", PACK='" + PACK + '\'' +
                ", MaxPack='" + MaxPack + '\'' +
                ", CMD='" + CMD + '\'' +
                ", dataLong='" + dataLong + '\'' +
                ", data=" + Arrays.toString(data) +
                ", CRC='" + CRC + '\'' +
                '}';
    }

    public void setCMD(String cMD) {
        CMD = cMD;
    }

    public void setCRC(String cRC) {
        CRC = cRC;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * A null version is ignored, so the previous value is kept, which is "0000" by default.
     */
    public void setVER(String VER) {
        if (VER == null) {
            return;
        }

        this.VER = VER;
    }


}
