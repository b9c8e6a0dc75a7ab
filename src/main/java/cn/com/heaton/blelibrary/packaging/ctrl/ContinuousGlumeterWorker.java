/*
 * Configures and runs a repeating Bluetooth exchange with a blood-glucose meter. configure checks
 * a map of user data, formats it as fixed-width strings and stores it in param; work must run
 * after it, since every pass reads param. Each pass of work sends the user record as command 02
 * and, if the device does not already hold that user, uploads the user-name picture as command 03
 * in batches of ten packets. It then sends the test type as command 04 and reads device-pushed
 * command 05 progress frames until progress reaches 100. Finally it reads the command 06 result,
 * fires it as a GluReault and acknowledges it. Every payload except under protocol version "0100"
 * passes through trans_encrypt in place, and results go out as GlumeterEvents.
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

public class ContinuousGlumeterWorker extends AbstractWorker {
    private static final String TAG = "血糖连续测试工具类";
    String devicesID = null;
    String hardwareVersion = null;
    /**
     * Built by configure and read at the start of every pass of work, so configure has to succeed
     * first or work fails on a null param.
     */
    private GluParam param;
    /**
     * Set from the status byte of each command 02 reply; true means the device already holds this
     * user, so the picture upload is skipped for that pass.
     */
    private boolean hasUser = false;//用户信息是否存储
    /**
     * Set only when Ver is "0301" and never cleared in this class; while true, a command 02 status
     * of 01 also needs the device's picture CRC to match before the upload is skipped.
     */
    private boolean sendFlag = false;//是否发送了用户图片crc

    /**
     * continuous is static, so constructing any worker sets it true again for every instance,
     * which re-enables the repeating loop in work.
     */
    public ContinuousGlumeterWorker(GlumeterListener glumeterListener, Context context) {
        super(glumeterListener, context);
        continuous = true;
    }

    /**
     * Validates the map before building anything: a null map gives NullPointerException, and a
     * missing required value gives IllegalArgumentException. A value of the wrong type fails its
     * cast with ClassCastException. param is only replaced after every check has passed, so a
     * failed call leaves the previous configuration in place.
     */
    @Override
    public void configure(Map<String, Object> args) throws Exception {
        if (args == null) {
            throw new NullPointerException("配置对象map为空(null)");
        }

        // 是否测试
        Boolean test = (Boolean) args.get("test");
        if (test == null) {
            test = false;
        }

        // 用户ID
        String userId = (String) args.get("userId");
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("用户ID(userId)为空(null)");
        }

        // 用户名
        String userName = (String) args.get("userName");
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("用户名(userName)为空(null)");
        }

        // 用户名图片
        File userNamePicture = (File) args.get("userNamePicture");
        // With no picture, userNamePicture stays null in param, and work then opens the app file
        // shareImage.bmp instead; this call builds that image from the user name.
        if (userNamePicture == null) {
            PictureUtil.createShareImage(mContext,userName);
        }
        // Left-pads the ID with zeros to 19 characters, e.g. "12345" gets 14 zeros in front; IDs
        // of 19 or more characters are kept as they are.
        if (userId.length() < 19) {
            int count = 19 - userId.length();
            StringBuffer sb = new StringBuffer();
            while (sb.length() < count) {
                sb.append("0");
            }
            userId = sb.append(userId).toString();
        }
        // 日期
        Date date = (Date) args.get("date");

        // 年龄
        Integer age = (Integer) args.get("age");
        if (age == null) {
            throw new IllegalArgumentException("用户年龄(age)为空(null)");
        }
        // Age is clamped into 10..99 so it always prints as two digits: 150 gives "99", 42 gives
        // "42", and 5 or -3 both give "10".
        if (age > 99) {
            age = 99;
        }
        // 年龄小于10按10处理，格式化为两位
        String ageStr = String.format("%02d", age < 10 ? 10 : age);
        //身高
        Integer height = (Integer) args.get("height");
        if ((height == null) || (height < 0)) {
            throw new IllegalArgumentException("用户身高(height)为空(null)");
        }
        // Zero-padded to three digits, e.g. 5 gives "005" and 175 gives "175"; a value over 999
        // prints with four digits.
        String heightStr = String.format("%03d", height);
        // 体重
        Integer weight = (Integer) args.get("weight");
        if (weight == null || weight < 0) {
            throw new IllegalArgumentException("用户体重(weight)为空(null)");
        }
        String weightStr = String.format("%03d", weight);
        // 糖尿病类型
        String diabetes = (String) args.get("diabetes");
        if (diabetes == null || diabetes.isEmpty()) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)为空(null)");
        }
        // FPG
        Double fpg = (Double) args.get("fpg");
        // A missing or negative FPG becomes 0.0, so fpgStr is "0.0"; 5.6 gives "5.6".
        if (fpg == null || fpg < 0) {
            fpg = 0d;
        }
        String fpgStr = String.valueOf(fpg);
        // 是否吃饭
        String meal = (String) args.get("meal");
        if (meal == null || meal.isEmpty()) {
            throw new IllegalArgumentException("用户吃饭类型(meal)为空(null)");
        }
        // 使用药情况
        String medication = (String) args.get("medication");
        String fpgState = null;
        String hgbStr = null;
        String mealtime = null;
        String checkGlu = "0";
        Boolean fingerMode = false;
        Boolean glumeterMode = false;//过餐模式
        String[] checks = null;
        // medication must be exactly five characters, otherwise configure fails; fpgState, hgb,
        // mealtime, checkGlu, the two mode flags and checks are read only inside this branch.
        if (medication != null && medication.length() == 5) {
            // fpgState
            fpgState = (String) args.get("fpgState");
            if (fpgState == null || fpgState.isEmpty()) {
                fpgState = "4";
            }
            // HGB
            Double hgb = (Double) args.get("hgb");
            if (hgb == null || hgb < 0) {
                hgb = 0d;
            }
            // hgb is truncated before padding, e.g. 6.8 gives "006" and a missing value gives
            // "000".
            hgbStr = String.format("%03d", hgb.intValue());
            // 用餐时间
            mealtime = (String) args.get("mealtime");
            //动态血糖校准值
            String checkGlu2 = (String) args.get("checkGlu");
            if (checkGlu2 != null) {
                checkGlu = checkGlu2;
            }
            //是否是手指模式
            fingerMode = (Boolean) args.get("fingerMode");
            if (fingerMode == null) {
                fingerMode = false;
            }
            //是否是过餐模式
            glumeterMode = (Boolean) args.get("glumeterMode");
            if (glumeterMode == null) {
                glumeterMode = false;
            }
            //测试条校准值
            checks = (String[]) args.get("checks");
            // Exactly twelve calibration values are required; work only sends them when Ver is
            // "0301".
            if (checks == null || checks.length != 12) {
                throw new IllegalArgumentException("传入12个校准值有误");
            }

        } else {
            throw new IllegalArgumentException("用户用药情况(medication)为空或者格式错误");
        }
        param = new GluParam();
        param.setTest(test);
        param.setUserId(userId);
        param.setUserName(userName);
        param.setUserNamePicture(userNamePicture);
        param.setAge(ageStr);
        param.setHeight(heightStr);
        param.setWeight(weightStr);
        param.setDiabetes(diabetes);
        param.setFpg(fpgStr);
        param.setFpgState(fpgState);
        param.setHgb(hgbStr);
        param.setMeal(meal);
        param.setMedication(medication);
        param.setMealTime(mealtime);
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
     * Shared by all instances and volatile, so a write from another thread is seen by the loop in
     * work on its next check.
     */
    public static volatile boolean continuous = true;

    /**
     * 血糖测试主流程：1、发送用户信息，如果设备中存储了该用户信息，则连接重连直接选择用户
     * 2、用户初始化页面，等待手机同步环境温湿度
     * 3、同步环境温湿度
     * 4、开始进入测试状态
     * 5、主动获取测试进程
     * 6、测试完成，获取测试数据
     *
     * @throws Exception
     */
    @Override
    public void work() throws Exception {
        // Each pass runs one complete test. Any return inside the body, such as a stop request, a
        // null or failed reply or a device error, leaves work entirely rather than starting a new
        // pass. Only a pass that handles command 06 reaches the end of the body and loops again
        // with the same param.
        while (continuous) {
        super.work();
        // Cleared before the first exchange and again after every send or receive below.
        received = false;
        Protocol data01 = null;
        byte[] userID = param.getUserId();
        byte[] highet = param.getHeight();
        byte[] weight = param.getWeight();
        byte[] age = param.getAge();
        byte[] fpg = param.getFpg();
        byte[] hgbD = param.getHgb();
        byte[] medication = param.getMedication();
        byte[] MealTime = param.getMeal();
        byte[] FastingGlucoseTime = param.getFpgState();
        byte[] prandial = param.getDiabetes();
        // Protocol "0100" frames carry no calibrated-glucose field, so it stays empty and adds
        // nothing to the length.
        byte[] checkglu = new byte[0];
        if (!"0100".equalsIgnoreCase(Ver)) {
            checkglu = param.getCheckGlu();
        }
        // userImg is the CMD03 payload: the user ID followed by the image bytes. picturedata holds
        // only the image, for the CRC. If opening or reading fails, ERR_NAMEPIC_NO is reported
        // and work() returns.
        byte[] userImg = new byte[1];
        byte[] picturedata = new byte[0];
        FileInputStream is = null;
        try {
            if (param.getUserNamePicture() == null) {
                is = mContext.openFileInput("shareImage.bmp");
            } else {
                File file = param.getUserNamePicture();
                is = new FileInputStream(file);
            }
            if (is == null) {
                GlumeterEventType failType = GlumeterEventType.ERR_NAMEPIC_NO;
                fireGlumeterEvent(new GlumeterEvent(failType, null));
                log("用户名图片为空");
                return;
            }
            // The image length is taken from available(), and one read fills userImg after the ID;
            // with a 19-byte ID and 1,000 image bytes, userImg is 1,019 bytes and picturedata
            // holds its last 1,000.
            int imageavailable = is.available();
            userImg = new byte[userID.length + imageavailable];
            System.arraycopy(userID, 0, userImg, 0, userID.length);
            is.read(userImg, userID.length, imageavailable);
            log("命令03的字节数=" + userImg.length);
            picturedata = new byte[imageavailable];
            System.arraycopy(userImg, userID.length, picturedata, 0, imageavailable);
        } catch (Exception e) {
            // 读取图片失败时结束本次流程
            fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NAMEPIC_NO, null));
            log("用户名图片读取失败");
            return;
        } finally {
            // Runs on both the success and the failure path; an IOException from close propagates
            // out of work.
            if (is != null) {
                is.close();
            }
        }

        byte[] checkPrefix = new byte[0];
        byte[] checkByte = new byte[0];
        byte[] pictureCRC = new byte[0];
        String picturecrc = null;
        // Only protocol "0301" appends the FAFB prefix, the calibration bytes and the picture CRC;
        // sendFlag is set so the CRC the device returns is compared with picturecrc.
        if ("0301".equalsIgnoreCase(Ver)) {
            picturecrc = UserPicCRC.getCRC(picturedata);
            log("用户图片CRC:" + picturecrc);
            sendFlag = true;
            checkPrefix = ByteUtils.hexStr2Bytes("FAFB");
            checkByte = param.getChecks();
            pictureCRC = ByteUtils.hexStr2Bytes(picturecrc);
        }
        // Sum of every field; the empty arrays of other versions contribute zero, so a "0100"
        // payload ends with the diabetes field.
        int length = userID.length + highet.length + weight.length + age.length + fpg.length + hgbD.length
                + medication.length + MealTime.length + FastingGlucoseTime.length + prandial.length
                + checkglu.length + checkPrefix.length + checkByte.length + pictureCRC.length;
        byte[] data = new byte[length];
        // index advances by each field's length, so the order of the copies below is the byte
        // order the device receives.
        int index = 0;
        //用户ID
        System.arraycopy(userID, 0, data, index, userID.length);
        index = index + userID.length;
        //身高
        System.arraycopy(highet, 0, data, index, highet.length);
        index = index + highet.length;
        //体重
        System.arraycopy(weight, 0, data, index, weight.length);
        index = index + weight.length;
        //年龄
        System.arraycopy(age, 0, data, index, age.length);
        index = index + age.length;
        //fpg
        System.arraycopy(fpg, 0, data, index, fpg.length);
        index = index + fpg.length;
        //血红蛋白
        System.arraycopy(hgbD, 0, data, index, hgbD.length);
        index = index + hgbD.length;
        //medication
        System.arraycopy(medication, 0, data, index, medication.length);
        index = index + medication.length;
        //meal
        System.arraycopy(MealTime, 0, data, index, MealTime.length);
        index = index + MealTime.length;
        //Fasting Glucose Time
        System.arraycopy(FastingGlucoseTime, 0, data, index, FastingGlucoseTime.length);
        index = index + FastingGlucoseTime.length;
        //Diabetes prandial
        System.arraycopy(prandial, 0, data, index, prandial.length);
        index = index + prandial.length;
        //动态血糖
        System.arraycopy(checkglu, 0, data, index, checkglu.length);
        index = index + checkglu.length;
        //校准值前缀
        System.arraycopy(checkPrefix, 0, data, index, checkPrefix.length);
        index = index + checkPrefix.length;
        //校准值
        System.arraycopy(checkByte, 0, data, index, checkByte.length);
        index = index + checkByte.length;
        //图片crc
        System.arraycopy(pictureCRC, 0, data, index, pictureCRC.length);
        data01 = new Protocol();
        data01.setVER(Ver);
        // The length is taken from the plain payload; encryption below works in place on the same
        // number of bytes.
        data01.setDataLong(StringUtil.decToHex(Integer.toString(length)));
        //判断是否是1.0协议
        if (!"0100".equalsIgnoreCase(Ver)) {
            // Encryption happens after the payload is assembled and before it is handed to the
            // frame.
            trans_encrypt(data, length);
        }
        data01.setData(data);
        byte[] command01sendBytes = data01.pack("02");
        Protocol reponse = null;
        // The same packed bytes are resent while the device answers status 00. Status 01 or 02
        // leaves the loop, while a null reply, a failed reply or a command other than 02 ends
        // work.
        while (true) {
            if (isRequestWorkerStopping()) {
                return;
            }
            log("命令二");
            reponse = sendData(command01sendBytes);
            received = false;
            if (isRequestWorkerStopping()) {
                return;
            }
            if (reponse == null) {
                return;
            }
            if (reponse.isSuccess()) {
                if (!TextUtils.isEmpty(reponse.getCMD()) && "02".equalsIgnoreCase(reponse.getCMD())) {
                    byte[] tempBuffer = new byte[24];
                    byte[] chujie = new byte[1];
                    byte[] jiaoyan = new byte[4];
                    byte[] nr = reponse.getData();
                    if (!"0100".equalsIgnoreCase(Ver)) {
                        // The reply is decrypted in place before parsing under every version
                        // except "0100".
                        trans_encrypt(nr, nr.length);
                    }
                    // Reply layout: bytes 0-23 device ID, byte 24 status, and bytes 25-28 the
                    // picture CRC when at least 29 bytes arrive. With fewer, jiaoyan stays zero
                    // and prints as "00000000", and fewer than 25 bytes makes arraycopy throw out
                    // of work.
                    System.arraycopy(nr, 0, tempBuffer, 0, 24);
                    System.arraycopy(nr, 24, chujie, 0, 1);
                    if (nr.length >= 29) {
                        System.arraycopy(nr, 25, jiaoyan, 0, 4);
                    }
                    String deviceID = new String(tempBuffer);
                    String communicationInitializationCHU = ByteUtils.bytes2HexStr(chujie);
                    String pictureCRC1 = ByteUtils.bytes2HexStr(jiaoyan);
                    log("收到的设备编号=" + deviceID + " 接收状态=" + communicationInitializationCHU + " 图片校验=" + pictureCRC1);
                    //00 用户信息未发送
                    if ("00".equals(communicationInitializationCHU)) {
                        continue;
                    }
                    //01 存在用户信息
                    else   if ("01".equals(communicationInitializationCHU)) {
                        if (sendFlag) {
                            // A CRC mismatch means the stored picture differs, so hasUser is false
                            // and the picture is uploaded again.
                            if (picturecrc.equalsIgnoreCase(pictureCRC1)) {
                                log("设备已存储该用户信息");
                                GlumeterEventType type = GlumeterEventType.PRC_INIT;
                                fireGlumeterEvent(new GlumeterEvent(type, null));
                                // The reply's success flag is cleared before leaving the loop, as
                                // after each handled reply below.
                                reponse.setSuccess(false);
                                hasUser = true;
                                break;
                            } else {
                                log("用户图片校验有误");
                                GlumeterEventType type = GlumeterEventType.PRC_INIT;
                                fireGlumeterEvent(new GlumeterEvent(type, null));
                                reponse.setSuccess(false);
                                hasUser = false;
                                break;
                            }
                        } else {
                            log("设备已存储该用户信息");
                            GlumeterEventType type = GlumeterEventType.PRC_INIT;
                            fireGlumeterEvent(new GlumeterEvent(type, null));
                            reponse.setSuccess(false);
                            hasUser = true;
                            break;
                        }
                    }
                    //02  不存在用户信息
                    else   if ("02".equals(communicationInitializationCHU)) {
                        log("设备未存储该用户信息");
                        GlumeterEventType type = GlumeterEventType.PRC_INIT;
                        fireGlumeterEvent(new GlumeterEvent(type, null));
                        reponse.setSuccess(false);
                        hasUser = false;
                        break;
                    }

                } else {
                    log("接收的命令字不是CMD02=" + reponse.getCMD());
                    return;
                }
            } else {
                return;
            }
        }
        if (isRequestWorkerStopping()) {
            return;
        }
        //如果没有存储用户信息则发送用户图片
        if (!hasUser) {

            // One packet more than the full packets is always counted, holding the remainder. If
            // BLEPACKAGECOUNT were 100, a 1,019-byte userImg gives 11 packets with 19 bytes in the
            // last. An exact multiple such as 1,000 bytes still gives 11 packets, the last one
            // empty.
            int totalIndex = userImg.length / BLEPACKAGECOUNT + 1;
            int endlength = userImg.length % BLEPACKAGECOUNT;
            int div = totalIndex / 10;
            // Size of the final short batch, used only to log the first packet number of that
            // batch.
            int remainder = totalIndex % 10;
            int index2 = 0;
            byte[] senddata = new byte[BLEPACKAGECOUNT];
            //一次发送10条数据集合
            ArrayList<byte[]> mPacketList = new ArrayList<>(10);
            //发送数据
            for (int i = 1; i <= totalIndex; i++) {
                if (isRequestWorkerStopping()) {
                    return;
                }
                Protocol data03 = new Protocol();
                data03.setVER(Ver);
                // Packet numbers are 1-based and sent as hex text, e.g. packet 11 of 11 gives PACK
                // "b" and MaxPack "b".
                data03.setPACK(Integer.toHexString(i));
                data03.setMaxPack(Integer.toHexString(totalIndex));
                if (i == totalIndex) {
                    senddata = new byte[endlength];
                } else {
                    senddata = new byte[BLEPACKAGECOUNT];
                }
                // The slice is copied before encryption, so userImg stays plain and a restart from
                // packet 1 can slice it again.
                System.arraycopy(userImg, index2, senddata, 0, senddata.length);
                index2 = index2 + senddata.length;
                data03.setDataLong(Integer.toHexString(senddata.length));
                //判断是否是1.0协议
                if (!"0100".equalsIgnoreCase(Ver)) {
                    trans_encrypt(senddata, senddata.length);
                }
                data03.setData(senddata);
                byte[] xh = data03.pack("03");
                mPacketList.add(xh);
                // A batch is flushed at every tenth packet and at the last one; with 23 packets
                // the batches are 1-10, 11-20 and 21-23, and remainder 3 makes the log show 21-23.
                if (i % 10 == 0 || i == totalIndex) {
                    while (true) {
                        if (isRequestWorkerStopping()) {
                            return;
                        }
                        log("命令三");
                        //每隔10个数据等待一次命令
                        if (i % 10 == 0) {
                            log("总包数=" + totalIndex + " 发送的包号=" + (i - 9) + "-" + i);
                        } else if (i == totalIndex) {
                            //最后发送数据
                            log("总包数=" + totalIndex + " 发送的包号=" + (i - remainder + 1) + "-" + i);
                        }
                        //发送数据;
                        Protocol response03 = sendData(mPacketList);
                        received = false;
                        if (isRequestWorkerStopping()) {
                            return;
                        }
                        if (response03 == null) {
                            return;
                        }
                        if (response03.isSuccess()) {
                            //接收的命令字是03   （命令字无需类型转换）
                            if (!TextUtils.isEmpty(response03.getCMD()) && "03".equalsIgnoreCase(response03.getCMD())) {
                                // A valid command 03 reply has data length "0019" (25 bytes), and
                                // its status is the second entry parsed by receiveAnalyData.
                                if ("0019".equalsIgnoreCase(response03.getDataLong())) {
                                    ArrayList<String> data02 = receiveAnalyData(response03);
                                    //00 重新发送本批数据
                                    if ("00".equals(data02.get(1))) {
                                        continue;
                                    }//01 清空本批，继续发送下一批
                                    else   if ("01".equals(data02.get(1))) {
                                        response03.setSuccess(false);
                                        mPacketList.clear();
                                        break;
                                    }//02 清空并从第一包重新发送
                                    else   if ("02".equals(data02.get(1))) {
                                        // Setting i to 0 and index2 to 0 before the break makes
                                        // the for loop's i++ restart the upload at packet 1 with
                                        // offset 0.
                                        response03.setSuccess(false);
                                        mPacketList.clear();
                                        i = 0;
                                        index2 = 0;
                                        break;
                                    }
                                } else {
                                    log("命令三收到的数据异常");
                                    GlumeterEventType type = GlumeterEventType.ERR_EXEC;
                                    fireGlumeterEvent(new GlumeterEvent(type, null));
                                    return;
                                }
                            } else {
                                log("接收的命令字不是CMD03=" + response03.getCMD());
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
        // Reached both after a finished upload and when the upload was skipped because the device
        // already holds the user.
        GlumeterEventType type = GlumeterEventType.PRC_READY;
        fireGlumeterEvent(new GlumeterEvent(type, null));

        /* CMD04 血糖测试类型*/
        Protocol data04 = new Protocol();
        data04.setVER(Ver);
        // Fixed 21-byte payload: the user ID first, then the meal-time bytes; any bytes not filled
        // stay zero.
        byte[] data04bytes = new byte[21];
        System.arraycopy(userID, 0, data04bytes, 0, userID.length);
        System.arraycopy(param.getMealTime(), 0, data04bytes, userID.length, param.getMealTime().length);
        log(ByteUtils.bytes2HexStr(param.getMealTime()));
        data04.setDataLong(Integer.toHexString(data04bytes.length));
        //判断是否是1.0协议
        if (!"0100".equalsIgnoreCase(Ver)) {
            trans_encrypt(data04bytes, data04bytes.length);
        }
        data04.setData(data04bytes);
        byte[] command04sendBytes = data04.pack("04");
        Protocol reponse04 = null;

        // Resent while the device answers status 00; 01 moves on to the test and 02 fires ERR_USER
        // and ends work. Any other status value also leads to a resend.
        while (true) {
            if (isRequestWorkerStopping()) {
                return;
            }
            log("命令四");
            reponse04 = sendData(command04sendBytes);
            received = false;
            if (isRequestWorkerStopping()) {
                return;
            }

            if (reponse04 == null) {
                return;
            }
            if (reponse04.isSuccess()) {
                if (!TextUtils.isEmpty(reponse04.getCMD())) {
                    //接收的命令字不是CMD04
                    if (!"04".equalsIgnoreCase(reponse04.getCMD())) {
                        log("接收的命令字不是CMD04=" + reponse04.getCMD());
                        return;
                    }
                    if ("0019".equalsIgnoreCase(reponse04.getDataLong())) {
                        ArrayList<String> data04T = receiveAnalyData(reponse04);

                        //00 重新发送
                        if ("00".equals(data04T.get(1))) {
                            continue;
                        }//01 进入测试
                        else   if ("01".equals(data04T.get(1))) {
                            reponse04.setSuccess(false);
                            break;
                        }//02 没有存储该用户信息
                        else   if ("02".equals(data04T.get(1))) {
                            log("没有存储该用户信息,请重新测试");
                            GlumeterEventType typeUser = GlumeterEventType.ERR_USER;
                            fireGlumeterEvent(new GlumeterEvent(typeUser, null));
                            return;
                        }
                    } else {
                        log("命令四收到的数据异常");
                        GlumeterEventType type05 = GlumeterEventType.ERR_EXEC;
                        fireGlumeterEvent(new GlumeterEvent(type05, null));
                        return;
                    }
                } else {
                    log("接收的命令字不是CMD04=" + reponse04.getCMD());
                    return;
                }
            } else {
                return;
            }
        }


        /* 20s检测时间 CMD05 */
        while (true) {
            if (isRequestWorkerStopping()) {
                return;
            }
            log("命令五");
            reponse = receiveData(1000 * 20);
            received = false;
            if (isRequestWorkerStopping()) {
                return;
            }
            if (reponse == null) {
                return;
            }
            if (reponse.isSuccess()) {
                log("收到的数据=" + reponse.toString());

                //接收的命令字是05
                if (TextUtils.isEmpty(reponse.getCMD()) || !"05".equalsIgnoreCase(reponse.getCMD())) {
                    log("接收的命令字不是CMD05=" + reponse.getCMD());
                    return;
                }
                // Progress frames must carry exactly 0x2A, i.e. 42, data bytes; the fixed offsets
                // below depend on that.
                if (!"002A".equalsIgnoreCase(reponse.getDataLong())) {
                    log("测试进程收到的数据不是42个=" + StringUtil.hexToDec(reponse.getDataLong()));
                    return;
                }
                byte[] data05 = reponse.getData();
                //判断是否是1.0协议
                if (!"0100".equalsIgnoreCase(Ver)) {
                    trans_encrypt(data05, data05.length);
                }
                // Layout: bytes 0-23 device ID, byte 24 environment code, 25-29 environment error
                // detail, byte 30 finger state, 31-35 detection error detail, byte 36 progress,
                // 37-41 further error bytes.
                byte[] sngbuffer = new byte[24];
                System.arraycopy(data05, 0, sngbuffer, 0, 24);
                byte[] buffer1 = new byte[1];
                System.arraycopy(data05, 24, buffer1, 0, 1);
                byte[] errohuanjing = new byte[5];//环境温度报错信息
                System.arraycopy(data05, 25, errohuanjing, 0, 5);
                byte[] buffer2 = new byte[1];
                System.arraycopy(data05, 30, buffer2, 0, 1);
                byte[] errojiancne = new byte[5];//检测进程报错
                System.arraycopy(data05, 31, errojiancne, 0, 5);
                byte[] buffer3 = new byte[1];
                System.arraycopy(data05, 36, buffer3, 0, 1);
                byte[] erro = new byte[5];
                System.arraycopy(data05, 37, erro, 0, 5);
                //环境温度接收的指令
                String hjwdjs = new String(buffer1);
                String hjerro = ByteUtils.bytes2HexStr(errohuanjing);
                log("环境温度收到的指令=" + hjwdjs);
                log("环境温度报错信息=" + hjerro);
                // All-zero detail is turned into null, so listeners receive null instead of a zero
                // string when there is no environment error.
                if (hjerro.equalsIgnoreCase("0000000000")) {
                    hjerro = null;
                }
                // Codes 1 and 2-5 fire an event and polling continues, while 6, 7, 8 and 9 fire an
                // event and end work; 0 fires nothing.
                if ("1".equals(hjwdjs)) {
                    log("环境温度正常");
                    GlumeterEventType type1 = GlumeterEventType.ERR_FINGER;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                } else   if ("0".equals(hjwdjs)) {
                    log("不是环境温度的指令");
                } else   if ("6".equals(hjwdjs)) {
                    log("手指温度偏低");
                    GlumeterEventType type1 = GlumeterEventType.ERR_SZER_TL;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                    return;
                } else   if ("7".equals(hjwdjs)) {
                    log("手指温度偏高");
                    GlumeterEventType type1 = GlumeterEventType.ERR_SZER_TH;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                    return;
                } else   if ("2".equals(hjwdjs)) {
                    log("环境温度偏低");
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_ETL;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                } else   if ("3".equals(hjwdjs)) {
                    log("环境温度偏高");
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_ETH;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                } else   if ("4".equals(hjwdjs)) {
                    log("环境湿度偏高");
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_EHH;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                } else   if ("5".equals(hjwdjs)) {
                    log("环境湿度偏低");
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_EHL;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                } else   if ("8".equals(hjwdjs)) {
                    log("环境条件不符");
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                    return;
                } else   if ("9".equals(hjwdjs)) {
                    log("设备故障,请联系维修");
                    GlumeterEventType type1 = GlumeterEventType.ERR_DEVICE;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                    return;
                } else   if ("10".equals(hjwdjs)) {
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_10;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                    return;
                } else   if ("11".equals(hjwdjs)) {
                    GlumeterEventType type1 = GlumeterEventType.ERR_HJER_11;
                    fireGlumeterEvent(new GlumeterEvent(type1, hjerro));
                }
                //环境异常时等待10秒后再次发出ERR_FINGER事件
                if (!"1".equals(hjwdjs) && !"0".equals(hjwdjs)) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GlumeterEventType type1 = GlumeterEventType.ERR_FINGER;
                    fireGlumeterEvent(new GlumeterEvent(type1, null));
                }

                //检测状态
                String jczt = new String(buffer2);
                // State 1 fires ERR_FINGERIN and then PRC_BEGIN, state 2 ends work with ERR_FNGR,
                // and state 0 is ignored.
                if ("1".equals(jczt)) {
                    //手指已经放入
                    GlumeterEventType type1 = GlumeterEventType.ERR_FINGERIN;
                    fireGlumeterEvent(new GlumeterEvent(type1, null));
                    //开始测试
                    GlumeterEventType type2 = GlumeterEventType.PRC_BEGIN;
                    fireGlumeterEvent(new GlumeterEvent(type2, null));
                    log("手指已经放入");
                } else   if ("2".equals(jczt)) {
                    GlumeterEventType type1 = GlumeterEventType.ERR_FNGR;
                    fireGlumeterEvent(new GlumeterEvent(type1, null));
                    log("未检测到手指");
                    return;
                } else   if ("0".equals(jczt)) {
                    log("和放入手指无关的指令");
                }
                //检测进程
                String erro1 = ByteUtils.bytes2HexStr(buffer3);
                // The progress byte is read as an unsigned number: 0x64 gives "100" and finishes,
                // 0xC8 gives "200" and ends work, and 0x32 gives "50", sent as PRC_PROCESS.
                String jcjcstatus = StringUtil.hexToDec(erro1);
                if ("0".equals(jcjcstatus)) {
                    log("测试进程无关的指令");
                } else   if ("100".equals(jcjcstatus)) {
                    log("测试完成");
                    reponse.setSuccess(false);
                    GlumeterEventType type1 = GlumeterEventType.PRC_DATA;
                    fireGlumeterEvent(new GlumeterEvent(type1, jcjcstatus));
                    // Leaves the polling loop so the result frame below is read next.
                    break;
                } else   if ("200".equals(jcjcstatus)) {
                    log("手指已拔出");
                    GlumeterEventType type1 = GlumeterEventType.ERR_ERRO;
                    fireGlumeterEvent(new GlumeterEvent(type1, null));
                    return;
                } else {
                    GlumeterEventType type1 = GlumeterEventType.PRC_PROCESS;
                    fireGlumeterEvent(new GlumeterEvent(type1, jcjcstatus));
                }
                reponse.setSuccess(false);
            } else {
                return;
            }
        }


        /* CMD06  测试结果 */
        if (isRequestWorkerStopping()) {
            return;
        }
        log("命令六");
        // A single wait of up to 20 s for the result frame; unlike the earlier steps there is no
        // retry.
        reponse = receiveData(1000 * 20);
        received = false;
        if (isRequestWorkerStopping()) {
            return;
        }
        if (reponse == null) {
            return;
        }
        if (reponse.isSuccess()) {
            log("收到的数据=" + reponse.toString());

            //接收的命令字是06
            if (!TextUtils.isEmpty(reponse.getCMD()) && "06".equalsIgnoreCase(reponse.getCMD())) {
                String dlong = reponse.getDataLong();
                if (TextUtils.isEmpty(dlong)) {
                    log("命令六数据长度为空");
                    return;
                }
                // Expected data length by version: "0100" needs 0x38 (56), "0200" needs 0x3a (58)
                // and any numeric version of 300 or more, such as "0301", needs 0x4d (77).
                // Versions between 101 and 199 pass with no length check, and a non-numeric Ver
                // makes Integer.valueOf throw.
                if ("0100".equalsIgnoreCase(Ver)) {
                    if (!"0038".equalsIgnoreCase(dlong)) {
                        log("协议1.0测试结果收到的数据不是56个=" + StringUtil.hexToDec(dlong));
                        return;
                    }
                } else if ("0200".equalsIgnoreCase(Ver)) {
                    if (!"003a".equalsIgnoreCase(dlong)) {
                        log("协议2.0测试结果收到的数据不是58个=" + StringUtil.hexToDec(dlong));
                        return;
                    }
                } else   if (Integer.valueOf(Ver) >= Integer.valueOf("0300")) {
                    if (!"004d".equalsIgnoreCase(dlong)) {
                        log("协议" + Ver + "测试结果收到的数据不是77个=" + StringUtil.hexToDec(dlong));
                        return;
                    }
                }
                byte[] data06 = reponse.getData();
                //判断是否是1.0协议
                if (!"0100".equalsIgnoreCase(Ver)) {
                    trans_encrypt(data06, data06.length);
                }
                // Layout: bytes 0-23 device ID, 24-42 user ID, 43 a one-byte flag, then two-byte
                // values for glucose (44), oxygen saturation (46), heart rate (48), perfusion
                // index (50), ambient temperature (52) and humidity (54). This totals 56 bytes,
                // the "0100" length.
                byte[] deviceIdData = new byte[24];
                System.arraycopy(data06, 0, deviceIdData, 0, 24);
                byte[] userIdData = new byte[19];
                System.arraycopy(data06, 24, userIdData, 0, 19);
                byte[] glufloodDate = new byte[1];
                System.arraycopy(data06, 43, glufloodDate, 0, 1);
                byte[] sendGluData = new byte[2];
                System.arraycopy(data06, 44, sendGluData, 0, 2);
                byte[] blood_OXY_data = new byte[2];
                System.arraycopy(data06, 46, blood_OXY_data, 0, 2);
                byte[] blood_rate_data = new byte[2];
                System.arraycopy(data06, 48, blood_rate_data, 0, 2);
                byte[] PSE_data = new byte[2];
                System.arraycopy(data06, 50, PSE_data, 0, 2);
                byte[] ET_rata = new byte[2];
                System.arraycopy(data06, 52, ET_rata, 0, 2);
                byte[] EH_rata = new byte[2];
                System.arraycopy(data06, 54, EH_rata, 0, 2);

                String checkGlu = null;
                int timeIndex = 56;
                //判断是否是1.0协议
                if (!"0100".equalsIgnoreCase(Ver)) {
                    byte[] checkGluData = new byte[2];
                    System.arraycopy(data06, 56, checkGluData, 0, 2);
                    timeIndex = timeIndex + 2;
                    // The two bytes are read as one big-endian number and divided by 10, e.g. 00
                    // 37 gives 55 and then "5.5".
                    double d = Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(checkGluData)));
                    checkGlu = String.valueOf(d / 10);
                }
                String measureTime = null;
                // Only "0300" and "0301" carry 19 bytes of measurement time from offset 58, and 58
                // + 19 = 77 matches their length.
                if ("0300".equalsIgnoreCase(Ver) || "0301".equalsIgnoreCase(Ver)) {
                    byte[] measureTimes = new byte[19];
                    System.arraycopy(data06, timeIndex, measureTimes, 0, 19);
                    measureTime = new String(measureTimes);
                }
                GluReault gluReault = new GluReault();
                //设备编号
                gluReault.setDeviceID(new String(deviceIdData));
                //用户ID
                gluReault.setUserID(new String(userIdData));
                //血糖数据
                gluReault.setGLU(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(sendGluData))) / 10));
                //饱和度
                gluReault.setSOA(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(blood_OXY_data))) / 10));
                //心率
                gluReault.setSPD(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(blood_rate_data)))));
                //灌注指数
                gluReault.setPSE(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(PSE_data)))));
                //环境温度
                gluReault.setET(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(ET_rata))) / 10));
                //环境湿度
                gluReault.setEH(String.valueOf(Double.valueOf(StringUtil.hexToDec(ByteUtils.bytes2HexStr(EH_rata))) / 10));
                //动态血糖
                gluReault.setCheckGlu(checkGlu);
                //测试时间
                gluReault.setMeasureTime(measureTime);
                log("测试完成，接收数据成功");
                GlumeterEventType resultType = GlumeterEventType.PRC_RESULT;
                fireGlumeterEvent(new GlumeterEvent(resultType, gluReault));
               reponse.setSuccess(false);

                /* CMD06 应答 */
                Protocol data07 = new Protocol();
                data07.setVER(Ver);
                byte[] data07bytes = new byte[1];
                String valueStr = "01";
                int value = Integer.parseInt(valueStr, 16);
                byte b = (byte) value;
                data07bytes[0] = b;
                data07.setDataLong(Integer.toHexString(data07bytes.length));
                //判断是否是1.0协议
                if (!"0100".equalsIgnoreCase(Ver)) {
                    trans_encrypt(data07bytes, data07bytes.length);
                }
                data07.setData(data07bytes);
                byte[] command07sendBytes = data07.pack("06");
                nolySendData(command07sendBytes);
                //延时10毫秒
                Thread.sleep(10);

            }else{
                // A frame with any other command code ends work without acknowledging it.
                log("接收的命令字不是CMD06=" + reponse.getCMD());
                return;
            }
        } else {
            return;
        }
    }
    }
}
