/*
 * Fires PRC_INITXY, sends one request frame with command 0b and then keeps receiving replies,
 * waiting up to 60 seconds for each. A good reply must carry command 0b and 28 data bytes: 24
 * bytes of device ID, then two two-byte values read as hex, the first of which is divided by 10.
 * These values are put into a GluReault and fired as PRC_RESULTXY. A reply with another command or
 * length returns from work, and a null or failed reply ends the loop; configure does nothing.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.GluReault;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;

import java.util.Map;

public class ContinuousXY_MBWorker extends AbstractWorker {

    private static final String TAG = "连续血氧脉搏工具类";

    public ContinuousXY_MBWorker(GlumeterListener glumeterListener, Context context) {
        super(glumeterListener, context);
    }

    @Override
    public void configure(Map<String, Object> configType) throws Exception {

    }

    @Override
    public void work() throws Exception {
        super.work();
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITXY, null));
        Protocol pro = new Protocol();
        // setVER ignores null, so the frame keeps version 0000 when Ver is unset.
        pro.setVER(Ver);

        // 21 bytes: the 19 ASCII bytes of the fixed digit string followed by the two bytes F0 F2.
        byte[] data = new byte[21];
        byte[] first = "1234567891234567891".getBytes();
        byte[] last = ByteUtils.hexStr2Bytes("F0F2");
        System.arraycopy(first, 0, data, 0, first.length);
        System.arraycopy(last, 0, data, first.length, 2);

        // 数据域长度
        pro.setDataLong(Integer.toHexString(data.length));

        pro.setData(data);
        byte[] buffer = pro.pack(Protocol.CMDB);
        log("命令0b");
        // The request goes out only once; the loop below only receives and never resends.
        nolySendData(buffer);
        received = false;
        while (true) {
            if (isRequestWorkerStopping()) {
                break;
            }
            Protocol reDecoder = receiveData(60000L);

            received = false;
            if (isRequestWorkerStopping()) {
                return;
            } else if (reDecoder != null && reDecoder.isSuccess()) {
                log("收到的数据=" + reDecoder.toString());
                if (!reDecoder.getCMD().equalsIgnoreCase(Protocol.CMDB)) {
                    log("接收的命令字不是CMD0B=" + reDecoder.getCMD());
                    return;
                }
                // Lengths are compared as padded text, so only 0x1C, 28 bytes, passes; the slices
                // below rely on exactly 24 + 2 + 2 bytes.
                if (!reDecoder.getDataLong().equalsIgnoreCase("001C")) {
                    log("测试结果收到的数据不是28个=" + StringUtil.hexToDec(reDecoder.getDataLong()));
                    return;
                }
                byte[] data2 = reDecoder.getData();
                byte[] id = new byte[24];
                System.arraycopy(data2, 0, id, 0, 24);
                byte[] soa = new byte[2];
                System.arraycopy(data2, 24, soa, 0, 2);
                byte[] pse = new byte[2];
                System.arraycopy(data2, 26, pse, 0, 2);
                // 把返回来的数据放封装到beean中
                GluReault re = new GluReault();
                // Decoded with the platform default charset.
                re.setDeviceID(new String(id));
                // The two bytes become hex text, pass through hexToDec and are divided by 10.0,
                // which gives one decimal place; PSE on the next line is not divided.
                re.setSOA(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(soa))) / 10.0));
                re.setPSE(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(pse)))));

                log("测试完成，接收数据成功");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_RESULTXY, re));
                reDecoder.setSuccess(false);
            } else {
                break;
            }
        }
    }
}
