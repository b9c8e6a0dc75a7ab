/*
 * Runs one glucose-measurement session with a device over a numbered command protocol, after
 * validating and formatting the user's profile. configure checks the settings map and stores
 * formatted strings in a GluParam. work then sends that profile as CMD02 and learns whether the
 * device already holds the user. If the device lacks the user, it uploads the user ID plus a name
 * picture as CMD03 in acknowledged groups of ten packets. It then sends CMD04 and waits for CMD05
 * status frames and a final CMD06 result, which it parses into a GluReault and acknowledges.
 * Progress and errors reach listeners through fireGlumeterEvent, and the inherited version string
 * Ver decides encryption, extra fields and expected reply lengths.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import android.content.Context;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.packaging.bean.GluParam;
import cn.com.heaton.blelibrary.packaging.bean.GluReault;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.utils.PictureUtil;
import cn.com.heaton.blelibrary.packaging.utils.StringUtil;
import cn.com.heaton.blelibrary.packaging.utils.UserPicCRC;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Instances keep state between the two phases: configure fills param, and work reads it together
 * with Ver and the transport helpers inherited from AbstractWorker. configure must therefore
 * succeed before work is called.
 */
public class GlumeterWorker extends AbstractWorker {

    /**
     * Formatted user profile built by configure; work copies the byte forms returned by its
     * getters into the command payloads.
     */
    private GluParam param;
    private static final String TAG = "血糖测试工具类";
    /**
     * Decided by the CMD02 reply: true skips the CMD03 picture upload, false forces it.
     */
    private boolean hasUser = false;
    /**
     * Set to true only when the 0301 payload carries the picture CRC, which makes a "01" CMD02
     * reply also require a matching CRC; nothing in this class sets it back to false.
     */
    private boolean sendFlag = false;

    public GlumeterWorker(GlumeterListener listener, Context context) {
        super(listener, context);
    }

    /**
     * Each required key that is missing or empty throws before param is touched, and optional keys
     * get defaults. Required keys are userId, userName, age, height, weight, diabetes, meal,
     * medication (exactly 5 characters) and checks (exactly 12 entries); a value of the wrong type
     * fails at its cast with a ClassCastException.
     */
    @Override
    public void configure(Map<String, Object> map) throws Exception {
        if (map == null)
            throw new NullPointerException("配置对象map为空(null)");

        // An absent test flag is treated as false.
        Boolean test = (Boolean) map.get("test");
        if (test == null) {
            test = false;
        }

        String userId = (String) map.get("userId");
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("用户ID(userId)为空(null)");
        }

        String userName = (String) map.get("userName");
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("用户名(userName)为空(null)");
        }


        // The File, possibly null, is stored as given; work falls back to the private file only
        // when it is null.
        File userNamePic = (File) map.get("userNamePicture");
        if (userNamePic == null) {
            //没有传入名字图片时生成图片，工作时从应用私有文件读取
            PictureUtil.createShareImage(mContext, userName);
        }

        // Left-pads the ID with zeros to 19 characters, e.g. "12345" becomes fourteen zeros
        // followed by "12345"; IDs of 19 or more characters are kept unchanged.
        if (userId.length() < 19) {
            StringBuffer sb = new StringBuffer();
            int xh = userId.length();
            int n = 19 - xh;
            while (sb.length()<n){
                sb.append("0");
            }
            userId = sb.append(userId).toString();
        }

        Date date = (Date) map.get("date");

        Integer age = (Integer) map.get("age");
        if (age == null) {
            throw new IllegalArgumentException("用户年龄(age)为空(null)");
        }

        // Clamping to 10..99 keeps "%02d" at exactly two digits, e.g. 7 becomes "10" and 120
        // becomes "99".
        if (age > 99) {
            age = 99;
        }

        if (age < 10) {
            age = 10;
        }

        String userAge = String.format("%02d", age);

        Integer height = (Integer) map.get("height");
        if (height == null || height < 0) {
            throw new IllegalArgumentException("用户身高(height)为空(null)");
        }

        // "%03d" pads to at least three digits, e.g. 65 becomes "065"; values above 999 yield more
        // than three characters because formatting never truncates.
        String userHeight = String.format("%03d", height);

        Integer weight = (Integer) map.get("weight");
        if (weight == null || weight < 0) {
            throw new IllegalArgumentException("用户体重(weight)为空(null)");
        }

        String userWeight = String.format("%03d", weight);

        String diabetes = (String) map.get("diabetes");
        if (diabetes == null || diabetes.isEmpty()) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)为空(null)");
        }

        // A missing or negative value becomes 0.0, and String.valueOf gives its decimal text, e.g.
        // 5.6 gives "5.6" and the default gives "0.0".
        Double fpg = (Double) map.get("fpg");
        if (fpg == null || fpg < 0) {
            fpg = 0.0;
        }

        String fpgStr = String.valueOf(fpg);

        String meal = (String) map.get("meal");
        if (meal == null || meal.isEmpty()) {
            throw new IllegalArgumentException("用户吃饭类型(meal)为空(null)");
        }

        String medication = (String) map.get("medication");
        if (medication == null || medication.isEmpty() || medication.length() != 5) {
            throw new IllegalArgumentException("用户用药情况(medication)为空或者格式错误");
        }

        String fpgState = (String) map.get("fpgState");
        if (fpgState == null || fpgState.isEmpty()) {
            // An absent fpgState defaults to "4".
            fpgState = "4";
        }

        Double hgb = (Double) map.get("hgb");
        if (hgb == null || hgb < 0) {
            hgb = 0.0;
        }
        // The fraction is dropped before padding, so 6.5 becomes "006".
        String hgbStr = String.format("%03d", hgb.intValue());

        // mealTime is not checked here; work copies its bytes into the 21-byte CMD04 payload.
        String mealTime = (String) map.get("mealtime");

        String checkGlu = (String) map.get("checkGlu");
        if (checkGlu == null)
            checkGlu = "0";

        Boolean fingerMode = (Boolean) map.get("fingerMode");
        if(fingerMode==null)
            fingerMode = false;

        Boolean glumeterMode = (Boolean) map.get("glumeterMode");
        if(glumeterMode==null)
            glumeterMode = false;

        // The 12 calibration values are only sent by work when Ver is 0301.
        String[] checks = (String[]) map.get("checks");
        if(checks==null || checks.length!=12)
            throw new IllegalArgumentException("传入12个校准值有误");

        // param is replaced only after every check above has passed, so a failed call leaves any
        // earlier configuration in place.
        param = new GluParam();
        param.setTest(test);
        param.setUserId(userId);
        param.setUserName(userName);
        param.setUserNamePicture(userNamePic);
        param.setAge(userAge);
        param.setHeight(userHeight);
        param.setWeight(userWeight);
        param.setDiabetes(diabetes);
        param.setFpg(fpgStr);
        param.setFpgState(fpgState);
        param.setHgb(hgbStr);
        param.setMeal(meal);
        param.setMedication(medication);
        param.setMealTime(mealTime);
        param.setFingerMode(fingerMode);
        param.setGlumeterMode(glumeterMode);
        param.setCheckGlu(checkGlu);
        param.setChecks(checks);

    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Runs the whole session on the calling thread. Every stage that gets a null or unsuccessful
     * reply, a wrong command word, or a stop request returns at once; an event is fired first only
     * where shown. Each send or receive is followed by clearing the inherited received flag.
     */
    @Override
    public void work() throws Exception {
        super.work();
        Protocol protocol_send = new Protocol();

        byte[] bID = param.getUserId();
        byte[] bHeight = param.getHeight();
        byte[] bWeight = param.getWeight();
        byte[] bAge = param.getAge();
        byte[] bFPG = param.getFpg();
        byte[] bHgb = param.getHgb();
        byte[] bInsulin = param.getMedication();
        byte[] bInMeal = param.getMeal();
        byte[] bFPGState = param.getFpgState();
        byte[] bDiabetes = param.getDiabetes();
        // Stays empty for version 0100, so the concatenation below adds no checked-glucose bytes.
        byte[] bCheckGlu = new byte[0];
        //协议1.0不发送校验血糖值
        if (!"0100".equalsIgnoreCase(Ver))
            bCheckGlu = param.getCheckGlu();

        //用户编号加名字图片的字节
        byte[] temp = new byte[1];
        // temp holds the user ID bytes followed by the name picture and is what CMD03 uploads;
        // data holds the picture alone and is what the CRC covers. If reading fails,
        // ERR_NAMEPIC_NO is fired and work returns.
        byte[] data = new byte[0];
        FileInputStream fis = null;
        try {
            // A configured picture File takes precedence; otherwise the image written by configure
            // into app-private storage is read.
            if (param.getUserNamePicture() == null) {
                fis = mContext.openFileInput("shareImage.bmp");
            } else {
                fis = new FileInputStream(param.getUserNamePicture());
            }
            if (fis == null) {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NAMEPIC_NO, null));
                log("用户名图片为空");
                return;
            }
            // available() is taken as the picture size, and a single read fills the bytes after
            // the ID; data then gets a copy of only the picture part.
            int size = fis.available();
            temp = new byte[size + bID.length];
            System.arraycopy(bID, 0, temp, 0, bID.length);
            fis.read(temp, bID.length, size);
            log("命令03的字节数=" + temp.length);
            data = new byte[size];
            System.arraycopy(temp, bID.length, data, 0, size);
        } catch (Exception e) {
            //读取图片失败时发出事件并结束
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NAMEPIC_NO, null));
            log("用户名图片读取失败");
            return;
        } finally {
            if (fis != null)
                fis.close();
        }

        //获取图片数据的crc32校验值，用于协议3.1
        String crc32 = null;
        byte[] bCheskHead = new byte[0];
        byte[] bChesk = new byte[0];
        byte[] bCRCC = new byte[0];
        // Only version 0301 appends FAFB, the 12 calibration values and the CRC converted from hex
        // text to bytes; other versions leave these three arrays empty, so they add nothing below.
        if ("0301".equalsIgnoreCase(Ver)) {
            crc32 = UserPicCRC.getCRC(data);
            log("用户图片CRC:" + crc32);
            sendFlag = true;

            //校准值前缀
            bCheskHead = ByteUtils.hexStr2Bytes("FAFB");
            //12个校准值
            bChesk = param.getChecks();
            bCRCC = ByteUtils.hexStr2Bytes(crc32);
        }


        // The CMD02 payload is the fields concatenated in exactly this order, with index tracking
        // the write position after each copy.
        byte[] cmd_data = new byte[bID.length + bHeight.length + bWeight.length + bAge.length
                + bFPG.length + bHgb.length + bInsulin.length + bInMeal.length + bFPGState.length
                + bDiabetes.length + bCheckGlu.length + bCheskHead.length + bChesk.length + bCRCC.length];
        System.arraycopy(bID, 0, cmd_data, 0, bID.length);
        int index = bID.length;
        System.arraycopy(bHeight, 0, cmd_data, index, bHeight.length);
        index += bHeight.length;
        System.arraycopy(bWeight, 0, cmd_data, index, bWeight.length);
        index += bWeight.length;
        System.arraycopy(bAge, 0, cmd_data, index, bAge.length);
        index += bAge.length;
        System.arraycopy(bFPG, 0, cmd_data, index, bFPG.length);
        index += bFPG.length;
        System.arraycopy(bHgb, 0, cmd_data, index, bHgb.length);
        index += bHgb.length;
        System.arraycopy(bInsulin, 0, cmd_data, index, bInsulin.length);
        index += bInsulin.length;
        System.arraycopy(bInMeal, 0, cmd_data, index, bInMeal.length);
        index += bInMeal.length;
        System.arraycopy(bFPGState, 0, cmd_data, index, bFPGState.length);
        index += bFPGState.length;
        System.arraycopy(bDiabetes, 0, cmd_data, index, bDiabetes.length);
        index += bDiabetes.length;
        System.arraycopy(bCheckGlu, 0, cmd_data, index, bCheckGlu.length);
        index += bCheckGlu.length;
        System.arraycopy(bCheskHead, 0, cmd_data, index, bCheskHead.length);
        index += bCheskHead.length;
        System.arraycopy(bChesk, 0, cmd_data, index, bChesk.length);
        index += bChesk.length;
        System.arraycopy(bCRCC, 0, cmd_data, index, bCRCC.length);
        index += bCRCC.length;
        protocol_send.setVER(Ver);
        // The length is recorded as hex text through StringUtil.decToHex before any encryption, so
        // it counts the plain payload bytes.
        protocol_send.setDataLong(StringUtil.decToHex(Integer.toString(cmd_data.length)));
        
        // Every version except 0100 runs the payload through trans_encrypt before packing; 0100
        // sends the plain bytes.
        if (!"0100".equalsIgnoreCase(Ver))
            trans_encrypt(cmd_data,cmd_data.length);
        
        protocol_send.setData(cmd_data);
        // The frame is packed once and the same bytes are resent on every pass of the loop below.
        byte[] bProtocol = protocol_send.pack("02");
        //命令二发送成功之后，可以发送命令三了
        while (!isRequestWorkerStopping()) {
            log("命令二");

            Protocol response = sendData(bProtocol);
            received = false;
            if (isRequestWorkerStopping() || response == null || !response.isSuccess()) {
                return;
            }
            // A reply with any command word other than 02 ends the session without an event.
            if (TextUtils.isEmpty(response.getCMD()) || !"02".equalsIgnoreCase(response.getCMD())) {
                log("接收的命令字不是CMD02=" + response.getCMD());
                return;
            }
            //24个字节
            byte[] receiveID = new byte[24];
            //1个字节
            byte[] receiveUser = new byte[1];
            //4个字节  图片CRC校验
            byte[] receivePTC = new byte[4];
            byte[] receivedata = response.getData();
            // A reply shorter than 25 bytes cannot hold the 24-byte device ID and the status byte
            // that follow.
            if (receivedata == null || receivedata.length < 25) {
                log("命令二收到的数据长度异常");
                return;
            }
            // The length check above runs on the raw bytes; decryption happens before the fields
            // are split.
            if (!"0100".equalsIgnoreCase(Ver))
                trans_encrypt(receivedata,receivedata.length);
            
            System.arraycopy(receivedata, 0, receiveID, 0, 24);
            System.arraycopy(receivedata, 24, receiveUser, 0, 1);
            // The picture CRC exists only in replies of at least 29 bytes; otherwise receivePTC
            // stays all zero and its hex text is "00000000".
            if (receivedata.length >= 29)
                System.arraycopy(receivedata, 25, receivePTC, 0, 4);

            String rID = new String(receiveID);
            String rUser = ByteUtils.bytes2HexStr(receiveUser);
            String rPictruc = ByteUtils.bytes2HexStr(receivePTC);
            log("收到的设备编号=" + rID + " 接收状态=" + rUser+" 图片校验="+rPictruc);
            // Status 00 resends CMD02; a status other than 00, 01 or 02 also reaches the end of
            // the loop body and resends.
            if ("00".equals(rUser)) {
                continue;
            } else if ("01".equals(rUser)) { //表示设备已存储该用户信息
                //未发送图片CRC时只以接收状态为准
                if (sendFlag) {
                    // With the CRC sent, the device must return the same hex text, ignoring case.
                    // A mismatch treats the user as unknown, so the picture is uploaded again.
                    if (crc32.equalsIgnoreCase(rPictruc)) {
                        log("设备已存储该用户信息");
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
                        response.setSuccess(false);
                        hasUser = true;
                        break;
                    } else {
                        log("用户图片校验有误");
                        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
                        response.setSuccess(false);
                        hasUser = false;
                        break;
                    }
                } else {
                    log("设备已存储该用户信息");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
                    response.setSuccess(false);
                    hasUser = true;
                    break;
                }
            } else if ("02".equals(rUser)) { //向设备发送用户信息
                log("设备未存储该用户信息");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
                response.setSuccess(false);
                hasUser = false;
                break;
            }
        }
        if (isRequestWorkerStopping())
            return;
        if (!hasUser) {
            //设备未存储用户信息时分包发送用户编号和名字图片，每10包等待一次应答
            int cmd3Ccount = (temp.length / BLEPACKAGECOUNT) + 1;
            //没拆分的最后一包剩余字节数
            int lastByte = (temp.length % BLEPACKAGECOUNT);
            //10包一组的组数
            int cmd3Scount = cmd3Ccount / 10;
            //最后一组的包数
            int lastCmdCount = cmd3Ccount % 10;

            byte[] cmd3Data = new byte[BLEPACKAGECOUNT]; //拆分的用户图片和用户唯一编号
            ArrayList<byte[]> ListCMD = new ArrayList<>(10);
            int cmd3DataIndex = 0;
            for (int i = 0; i < cmd3Ccount; i++) {
                if (isRequestWorkerStopping())
                    return;
                Protocol ps3 = new Protocol();
                ps3.setVER(Ver);
                // Packet number and total go out as unpadded hex text, e.g. packet 12 becomes "c".
                ps3.setPACK(Integer.toHexString(i + 1));
                ps3.setMaxPack(Integer.toHexString(cmd3Ccount));
                if ((i + 1) == cmd3Ccount) {//判断是否是最后一包，才需要重新赋值长度
                    cmd3Data = new byte[lastByte];
                } else {
                    cmd3Data = new byte[BLEPACKAGECOUNT];
                }
                // Copies from temp into a fresh array; encryption below only touches this copy, so
                // temp stays plain and can be split again after a restart.
                System.arraycopy(temp, cmd3DataIndex, cmd3Data, 0, cmd3Data.length);
                cmd3DataIndex = cmd3DataIndex + cmd3Data.length;

                ps3.setDataLong(Integer.toHexString(cmd3Data.length));

                if (!"0100".equalsIgnoreCase(Ver))
                    trans_encrypt(cmd3Data,cmd3Data.length);
                
                ps3.setData(cmd3Data);
                // Packed frames accumulate in ListCMD until their group is sent as a whole.
                ListCMD.add(ps3.pack("03"));

                // A group closes after every tenth packet or at the final packet, and the whole
                // group then waits for one reply.
                if (((i + 1) % 10) == 0 || (i + 1) == cmd3Ccount) {//每10包或最后一包时发送并等待应答
                    while (true) {
                        if (isRequestWorkerStopping())
                            return;
                        log("命令三");
                        //第一次判断是否发送的是10的整数
                        if (((i + 1) % 10) == 0) {
                            // Logged ranges, e.g. i = 19 gives 11-20, and with 23 packets the last
                            // group (lastCmdCount 3, i = 22) gives 21-23.
                            log("总包数=" + cmd3Ccount + " 发送的包号=" + (i + 1 - 10 + 1) + "-" + (i + 1));
                        } else if ((i + 1) == cmd3Ccount) {//最后一包
                            log("总包数=" + cmd3Ccount + " 发送的包号=" + (i + 1 - lastCmdCount + 1) + "-" + (i + 1));
                        }
                        // On a resend the already-packed and encrypted frames in ListCMD are sent
                        // again unchanged.
                        Protocol ps33 = sendData(ListCMD);
                        received = false;
                        if (isRequestWorkerStopping() || ps33 == null || !ps33.isSuccess()) {
                            return;
                        }
                        if (TextUtils.isEmpty(ps33.getCMD()) || !"03".equalsIgnoreCase(ps33.getCMD())) {
                            log("接收的命令字不是CMD03=" + ps33.getCMD());
                            return;
                        }
                        // A reply must declare data length "0019"; anything else fires ERR_EXEC
                        // and ends the session.
                        if (!"0019".equalsIgnoreCase(ps33.getDataLong())) {
                            log("命令三收到的数据异常");
                            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC, null));
                            return;
                        }
                        // Element 1 of receiveAnalyData's list is read as the status: 00 or an
                        // unlisted value resends this group, 01 moves to the next group and 02
                        // restarts from the first packet.
                        ArrayList<String> lists = receiveAnalyData(ps33);
                        if ("00".equals(lists.get(1))) { //重发这一组
                        } else if ("01".equals(lists.get(1))) { //这一组已收到，继续发下一组
                            ps33.setSuccess(false);
                            ListCMD.clear();
                            break;
                        } else if ("02".equals(lists.get(1))) { //从第一包重新发送
                            ps33.setSuccess(false);
                            // Setting i to -1 lets the for loop's increment resume at packet 1,
                            // and resetting cmd3DataIndex makes the split reread temp from its
                            // start.
                            i = -1;  //循环递增后包号重新从1开始
                            cmd3DataIndex = 0;
                            ListCMD.clear();
                            break;
                        }
                    }
                }

            }
        }

        // Reached either when the device already held the user or after the last CMD03 group was
        // accepted.
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_READY, null));
        Protocol ps4 = new Protocol();
        ps4.setVER(Ver);
        // The 21-byte payload holds the ID bytes followed by the meal-time bytes; arraycopy throws
        // if together they exceed 21, and any shortfall stays zero.
        byte[] cmd4_data = new byte[21];
        System.arraycopy(bID, 0, cmd4_data, 0, bID.length);
        System.arraycopy(param.getMealTime(), 0, cmd4_data, bID.length, param.getMealTime().length);
        log(ByteUtils.bytes2HexStr(param.getMealTime()));
        ps4.setDataLong(Integer.toHexString(cmd4_data.length));

        if (!"0100".equalsIgnoreCase(Ver))
            trans_encrypt(cmd4_data,cmd4_data.length);
        
        ps4.setData(cmd4_data);
        bProtocol = ps4.pack("04");

        // Reply status 00 or an unlisted value resends CMD04, 01 moves on to CMD05 and 02 fires
        // ERR_USER and ends.
        while (!isRequestWorkerStopping()) {
            log("命令四");
            Protocol ps44 = sendData(bProtocol);
            received = false;
            if (isRequestWorkerStopping() || ps44 == null || !ps44.isSuccess()) {
                return;
            }
            if (TextUtils.isEmpty(ps44.getCMD()) || !"04".equalsIgnoreCase(ps44.getCMD())) {
                log("接收的命令字不是CMD04=" + ps44.getCMD());
                return;
            }
            if (!"0019".equalsIgnoreCase(ps44.getDataLong())) {
                log("命令四收到的数据异常");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC, null));
                return;
            }
            ArrayList<String> lists = receiveAnalyData(ps44);
            if ("00".equals(lists.get(1))) {
                //继续发送命令四
                continue;
            } else if ("01".equals(lists.get(1))) {     //进入命令五
                ps44.setSuccess(false);
                break;
            } else if ("02".equals(lists.get(1))) { //设备没有存储该用户信息
                log("没有存储该用户信息,请重新测试");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_USER, null));
                return;
            }
        }
        if (isRequestWorkerStopping())
            return;
        //命令五
        while (!isRequestWorkerStopping()) {
            log("命令五");
            // Each CMD05 frame is awaited for up to 20000 ms, and the loop handles one frame per
            // pass.
            Protocol ps5 = receiveData(20000);  //命令五最多等待20秒
            received = false;
            if (isRequestWorkerStopping() || ps5 == null || !ps5.isSuccess()) {
                return;
            }

            log("收到的数据=" + ps5.toString());
            if (TextUtils.isEmpty(ps5.getCMD()) || !"05".equalsIgnoreCase(ps5.getCMD())) {
                log("接收的命令字不是CMD05=" + ps5.getCMD());
                return;
            }
            if (!"002A".equalsIgnoreCase(ps5.getDataLong())) {
                log("测试进程收到的数据不是42个=" + StringUtil.hexToDec(ps5.getDataLong()));
                return;
            }
            byte[] cmd5Date = ps5.getData();
            // The field offsets below reach byte 41, so fewer than 42 bytes would make the copies
            // throw.
            if (cmd5Date == null || cmd5Date.length < 42) {
                log("命令五收到的数据长度异常");
                return;
            }

            if (!"0100".equalsIgnoreCase(Ver))
                trans_encrypt(cmd5Date,cmd5Date.length);
            
            //24个字节 唯一识别符
            byte[] r5ID = new byte[24];
            //1个字节
            byte[] r5Start = new byte[1];
            //5个字节
            byte[] r5Error = new byte[5];
            //1个字节
            byte[] r5Finger = new byte[1];
            //5个字节
            byte[] r5SZER = new byte[5];
            //1个字节
            byte[] r5Other = new byte[1];
            //5个字节
            byte[] r5GripWater = new byte[5];

            // Offsets: ID 0-23, start 24, error 25-29, finger 30, SZER 31-35, other 36, grip
            // 37-41, 42 bytes in all.
            System.arraycopy(cmd5Date, 0, r5ID, 0, 24);
            System.arraycopy(cmd5Date, 24, r5Start, 0, 1);
            System.arraycopy(cmd5Date, 25, r5Error, 0, 5);
            System.arraycopy(cmd5Date, 30, r5Finger, 0, 1);
            System.arraycopy(cmd5Date, 31, r5SZER, 0, 5);
            System.arraycopy(cmd5Date, 36, r5Other, 0, 1);
            System.arraycopy(cmd5Date, 37, r5GripWater, 0, 5);
            // The start byte is decoded as character text, so a byte 0x31 gives "1".
            String strr5Start = new String(r5Start);
            String strr5Error = ByteUtils.bytes2HexStr(r5Error);
            log("环境温度收到的指令=" + strr5Start);
            log("环境温度报错信息=" + strr5Error);
            // An all-zero error field becomes null, so the events below carry no error text.
            if (strr5Error.equalsIgnoreCase("0000000000")) {
                strr5Error = null;
            }
            // Code 1 fires ERR_FINGER with the error text and goes on, and 0 only logs. Codes 6,
            // 7, 8, 9 and 10 fire their event and end the session. Codes 2, 3, 4, 5, 11 and any
            // unlisted code fall through to the 10-second wait.
            if ("1".equals(strr5Start)) { //环境温度正常
                log("环境温度正常");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGER, strr5Error));
            } else if ("0".equals(strr5Start)) {
                log("不是环境温度的指令");
            } else {
                if ("6".equals(strr5Start)) { //手指温度偏低
                    log("手指温度偏低");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TL, strr5Error));
                    return;
                } else if ("7".equals(strr5Start)) { //手指温度偏高
                    log("手指温度偏高");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TH, strr5Error));
                    return;
                } else if ("2".equals(strr5Start)) { //环境温度偏低
                    log("环境温度偏低");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETL, strr5Error));
                } else if ("3".equals(strr5Start)) { //环境温度偏高
                    log("环境温度偏高");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETH, strr5Error));
                } else if ("4".equals(strr5Start)) { //环境湿度偏高
                    log("环境湿度偏高");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHH, strr5Error));
                } else if ("5".equals(strr5Start)) { //环境湿度偏低
                    log("环境湿度偏低");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHL, strr5Error));
                } else if ("8".equals(strr5Start)) { //环境条件不符
                    log("环境条件不符");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER, strr5Error));
                    return;
                } else if ("9".equals(strr5Start)) { //异常处理
                    log("设备故障,请联系维修");
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_DEVICE, strr5Error));
                    return;
                } else if ("10".equals(strr5Start)) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_10, strr5Error));
                    return;
                } else if ("11".equals(strr5Start)) {
                    fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_11, strr5Error));
                }
                //等待10秒后再发出ERR_FINGER事件
                try {
                    // Blocks the worker thread for 10 s; an interruption is only printed and the
                    // flow continues.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGER, null));
            }


            // Finger byte as text: 1 fires ERR_FINGERIN and PRC_BEGIN, 2 fires ERR_FNGR and ends,
            // and 0 only logs.
            String strr5Finger = new String(r5Finger);
            if ("1".equals(strr5Finger)) { //手指已经放入
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGERIN, null));
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BEGIN, null));
                log("手指已经放入");
            } else if ("2".equals(strr5Finger)) { //没有检测到手指,
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FNGR, null));
                log("未检测到手指");
                return;
            } else if ("0".equals(strr5Finger)) {
                log("和放入手指无关的指令");
            }

            // The byte's hex text becomes decimal text, e.g. 0x64 gives "100" (done), 0xC8 gives
            // "200" (finger pulled out), and 0x32 gives "50", which is passed on with PRC_PROCESS.
            String strr5Other = ByteUtils.bytes2HexStr(r5Other);
            strr5Other = StringUtil.hexToDec(strr5Other);
            if ("0".equals(strr5Other)) {
                log("测试进程无关的指令");
            } else if ("100".equals(strr5Other)) { //测试完成，等待命令六
                log("测试完成");
                ps5.setSuccess(false);
            } else if ("200".equals(strr5Other)) {//手指拔出
                log("手指已拔出");
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_ERRO, null));
                return;
            } else {
                fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_PROCESS, strr5Other));
            }

            //测试未完成时继续等待命令五
            if (!"100".equals(strr5Other)) {
                ps5.setSuccess(false);
                continue;
            }

            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DATA, strr5Other));
            //命令六
            if (isRequestWorkerStopping())
                return;
            log("命令六");
            // CMD06 is awaited for up to 20000 ms, like each CMD05 frame.
            Protocol ps6 = receiveData(20000);
            received = false;
            if (isRequestWorkerStopping() || ps6 == null || !ps6.isSuccess()) {
                return;
            }

            log("收到的数据=" + ps6.toString());
            if (TextUtils.isEmpty(ps6.getCMD()) || !"06".equalsIgnoreCase(ps6.getCMD())) {
                log("接收的命令字不是CMD06=" + ps6.getCMD());
                return;
            }

            String dataLong = ps6.getDataLong();
            if (TextUtils.isEmpty(dataLong)) {
                log("命令六数据长度为空");
                return;
            }
                
            // Expected lengths are hex 38, 3a and 4d, i.e. 56, 58 and 77. Integer.valueOf reads
            // Ver as decimal, so "0301" gives 301, which counts as 0300 or later. A version
            // matching no branch, such as "0250", skips this check.
            if ("0100".equalsIgnoreCase(Ver)) {
                if (!"0038".equalsIgnoreCase(dataLong)) {
                    log("协议1.0测试结果收到的数据不是56个=" + StringUtil.hexToDec(dataLong));
                    return;
                }
            } else if ("0200".equalsIgnoreCase(Ver)) {
                if (!"003a".equalsIgnoreCase(dataLong)) {
                    log("协议2.0测试结果收到的数据不是58个=" + StringUtil.hexToDec(dataLong));
                    return;
                }
            } else if (Integer.valueOf(Ver) >= Integer.valueOf("0300")) {
                if (!"004d".equalsIgnoreCase(dataLong)) {
                    log("协议" + Ver + "测试结果收到的数据不是77个=" + StringUtil.hexToDec(dataLong));
                    return;
                }
            }
            byte[] cmd6Date = ps6.getData();
            // Required bytes are 56, plus 2 for the checked glucose outside 0100, plus 19 for the
            // test time only in 0300 and 0301, giving 56, 58 and 77. Other versions from 0300 up
            // need only 58, and no time is read for them.
            int cmd6Length = 56;
            if (!"0100".equalsIgnoreCase(Ver))
                cmd6Length += 2;
            if ("0300".equalsIgnoreCase(Ver) || "0301".equalsIgnoreCase(Ver))
                cmd6Length += 19;
            if (cmd6Date == null || cmd6Date.length < cmd6Length) {
                log("命令六收到的数据长度异常");
                return;
            }

            if (!"0100".equalsIgnoreCase(Ver))
                trans_encrypt(cmd6Date,cmd6Date.length);
            
            //24个字节 唯一识别符
            byte[] r6ID = new byte[24];
            //19个字节
            byte[] r6UserID = new byte[19];
            byte[] r6Sphyg = new byte[1];
            //2个字节
            byte[] r6GLU = new byte[2];
            //2个字节
            byte[] r6SOA = new byte[2];
            //2个字节
            byte[] r6SPD = new byte[2];
            //2个字节
            byte[] r6PSE = new byte[2];
            //2个字节
            byte[] r6ET = new byte[2];
            //2个字节
            byte[] r6EH = new byte[2];
            //2个字节  协议1.0没有
            byte[] r6BJGlu = new byte[2];
            //测试时间
            //19个字节
            byte[] r6TestTime = new byte[19];
            
            int region = 0;
            // The fixed part is 24 + 19 + 1 + 6 × 2 = 56 bytes; the checked glucose then sits at
            // offset 56 and the test time at 58.
            System.arraycopy(cmd6Date, 0, r6ID, 0, 24);
            region += 24;
            System.arraycopy(cmd6Date, region, r6UserID, 0, 19);
            region += 19;
            System.arraycopy(cmd6Date, region, r6Sphyg, 0, 1);
            region += 1;
            System.arraycopy(cmd6Date, region, r6GLU, 0, 2);
            region += 2;
            System.arraycopy(cmd6Date, region, r6SOA, 0, 2);
            region += 2;
            System.arraycopy(cmd6Date, region, r6SPD, 0, 2);
            region += 2;
            System.arraycopy(cmd6Date, region, r6PSE, 0, 2);
            region += 2;
            System.arraycopy(cmd6Date, region, r6ET, 0, 2);
            region += 2;
            System.arraycopy(cmd6Date, region, r6EH, 0, 2);
            region += 2;
            //协议1.0没有校验血糖值
            String BJGLu = null;
            if (!"0100".equalsIgnoreCase(Ver)) {
                System.arraycopy(cmd6Date, region, r6BJGlu, 0, 2);
                region += 2;
                // The two bytes' hex text is read as one number and divided by 10, e.g. 00 37
                // gives "0037", then 55, then "5.5".
                BJGLu = String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6BJGlu)))/10);
            }

            String TestTime = null;
            if ("0300".equalsIgnoreCase(Ver) || "0301".equalsIgnoreCase(Ver)) {
                System.arraycopy(cmd6Date, region, r6TestTime, 0, 19);
                TestTime = new String(r6TestTime);
            }
            GluReault res = new GluReault();
            res.setDeviceID(new String(r6ID));
            res.setUserID(new String(r6UserID));
            // GLU, SOA, ET and EH are divided by 10, while SPD and PSE keep whole values, e.g. SPD
            // 00 78 gives "120.0".
            res.setGLU(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6GLU)))/10));
            res.setSOA(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6SOA)))/10));
            res.setSPD(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6SPD)))));
            res.setPSE(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6PSE)))));
            res.setET(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6ET)))/10));
            res.setEH(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(r6EH)))/10));
            res.setCheckGlu(BJGLu);
            res.setMeasureTime(TestTime);

            log("测试完成，接收数据成功");
            // The parsed result reaches listeners before the acknowledgement is sent.
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_RESULT, res));
            ps6.setSuccess(false);

            //收到命令六后的应答
            Protocol ps0A = new Protocol();
            ps0A.setVER(Ver);

            // The acknowledgement payload is a single byte 0x01, sent under command word 06 and
            // encrypted like the other payloads outside 0100.
            byte[] cmd0A_data = new byte[1];
            byte[] r0AStart = new byte[1];
            String strr0AStart = "01";
            r0AStart[0] = (byte) Integer.parseInt(strr0AStart, 16);

            cmd0A_data = r0AStart;

            ps0A.setDataLong(Integer.toHexString(r0AStart.length));

            if (!"0100".equalsIgnoreCase(Ver))
                trans_encrypt(cmd0A_data,cmd0A_data.length);
            
            ps0A.setData(cmd0A_data);
            byte[] bProtocol6ps0A = ps0A.pack("06");
            // nolySendData's result is not used; after a 10 ms pause revicesData0A1 runs, and the
            // break ends work.
            nolySendData(bProtocol6ps0A);
            Thread.sleep(10);
            revicesData0A1();
            break;
        }
    }


}
