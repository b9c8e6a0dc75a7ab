/*
 * Connects a Bluetooth glucose meter worker from the packaging library to a Retrofit network layer
 * and reports both to one caller listener. The caller runs configure (checks the user map and
 * requests calibration values), then initN_GlumeterWorker, scan or connDevice, and start. Device
 * events reach the inner listener, which passes them on and starts network work: it uploads raw
 * measurements, and on the first time sync it starts a register, check, download chain for MCU,
 * Bluetooth and picture update files. Each finished download raises PRC_CANUPDATE, and the
 * caller's update() installs the stored files one at a time. Static flags hold the measuring and
 * updating state for every instance.
 */
package com.talsavel.gha_ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.CMD01Bean;
import cn.com.heaton.blelibrary.packaging.bean.GluReault;
import cn.com.heaton.blelibrary.packaging.bean.OriginalDataBean;
import cn.com.heaton.blelibrary.packaging.ctrl.AbstractWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.SelfTestWorker;
import cn.com.heaton.blelibrary.packaging.update.Total_BluetoothUpdateWorker;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.ProgressBean;

import com.talsavel.gha_ble.Bean.Drug;
import com.talsavel.gha_ble.Bean.InitTimeBean;
import com.talsavel.gha_ble.Bean.UserInfo;
import com.talsavel.gha_ble.Bean.W_GluResult;
import com.talsavel.gha_ble.net.NetUtil;
import com.talsavel.gha_ble.net.update.CheckResponseResult;
import com.talsavel.gha_ble.net.update.NetworkUtil;
import com.talsavel.gha_ble.net.update.RegisterResponseResult;
import com.talsavel.gha_ble.net.update.ResponseResultUpdate;
import com.talsavel.gha_ble.net.userManager.Metric;
import com.talsavel.gha_ble.net.userManager.ResponseResult;
import com.talsavel.gha_ble.net.userManager.UpdateUserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserTestResultParam;
import com.talsavel.gha_ble.util.BuildConfigUtil;
import com.talsavel.gha_ble.util.DataUtil;
import com.talsavel.gha_ble.util.MealUtil;
import com.talsavel.gha_ble.util.NumberUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Almost every result arrives asynchronously through a listener. Public methods mostly return at
 * once and report success or failure later as W_GlumeterEvent or GlumeterEvent objects on the
 * listener given to the constructor.
 */
public class W_S_GlumeterWorker {
    protected static final String TAG = "W_S_GlumeterWorker";
    /**
     * Set by initN_GlumeterWorker: 1 builds a GlumeterWorker and 2 builds a SelfTestWorker.
     * start() requires calibration data and user configuration only when this is 1.
     */
    private int type;// 功能区分 1-测试，2-自检
    /**
     * Only assigned here, so it stays true. It gates every server call together with the presence
     * of netUtil.
     */
    private boolean is_useWAN = true;// 设置是否使用外网
    /**
     * Controls log(). It is also copied into each worker when that worker is built, so setDebug
     * must run before initN_GlumeterWorker or update1 to affect those workers.
     */
    private boolean debug;
    private String platform = "otherPlatform";
    /**
     * Read once in the constructor. An empty value leaves netUtil null, so every request helper
     * that checks netUtil becomes a silent no-op.
     */
    private String netstate;
    private NetUtil netUtil;
    /**
     * Replaced on every configure call. The network callbacks write calibration data into it, and
     * getMap, netUpdate and start read from it.
     */
    private UserInfo userInfo;
    private int userId;
    private String meal;
    private String eatType;
    private String mealtime;
    private AbstractWorker worker;
    private Double fingerGlu;
    /**
     * Filled when the device reports a completed time sync. checkUpdate, the register and check
     * callbacks, the download threads and update1 all read its device type, id and version codes,
     * so none of them can run before that event.
     */
    private CMD01Bean mCMD01Bean;
    /**
     * Id of the last uploaded measurement as the server returned it. The same value goes to the
     * caller as the UPLOADRESULTSUCCESS payload.
     */
    private Double updataId;
    private W_GlumeterListener w_glumeterListener;
    private W_GluResult gluResult;
    private String MCUUpdateFilePaht;
    private String BluetoothUpdateFilePaht;
    private String PicUpdateFilePaht;
    private String authentication;
    private Context context;
    /**
     * Each check callback stores "versionBean" and "releaseNotesBean" here. The download thread
     * later reads versionBean for the file name, and update1 reads it for the md5 passed to the
     * worker.
     */
    private Map<String, Object> mapMCUcheck = new HashMap<>();
    private Map<String, Object> mapBluetoothcheck = new HashMap<>();
    private Map<String, Object> mapPiccheck = new HashMap<>();
    /**
     * Static, so it is shared by all instances. Only updateReal writes it, setting it to true so
     * PRC_CANUPDATE is raised once and not again for each further download.
     */
    private static volatile boolean updateRuning;
    /**
     * Set to true by start() and cleared when raw data upload finishes (PRC_INITDATAFINISH). While
     * it is true, update() refuses to install firmware.
     */
    private static volatile boolean measureRuning;
    /**
     * Holds the kind of update in progress (1, 2 or 3, as in checkUpdateType). The completion
     * handlers read it to pick which downloaded file to delete.
     */
    private static volatile int updateType;//1代表MCU  2代表蓝牙  3代表图片
    private static volatile int historicalRecordpageNumber;
    /**
     * Static and set to true after the first time sync, so the update check runs only on the first
     * sync in the process, even across instances.
     */
    private static volatile boolean timeCMD;
    /**
     * Set only when the full calibration list has loaded. start() in test mode refuses to run
     * until this is true.
     */
    private boolean getCorrected = false;//是否获取到了标定值

    /**
     * The listener is assigned before the network check, so a NONET event fired here already
     * reaches the caller. NetUtil debug logging is switched on here regardless of the debug field.
     */
    public W_S_GlumeterWorker(Context context, String platform, W_GlumeterListener w_glumeterListener) {
        this.context = context;
        this.platform = platform;
        this.w_glumeterListener = w_glumeterListener;
        this.debug = false;
        netstate = NetworkUtil.getNetworkState(context);
        if (!TextUtils.isEmpty(netstate)) {
            netUtil = new NetUtil(netstate);
            netUtil.setDebug(true);
        } else {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.NONET, null));
        }

    }

    /**
     * Turns a server error into a NETERROR event whose payload joins the code and message with a
     * hyphen. For example, code 40001 with message "bad" gives "40001-bad".
     */
    private void returnError(int code, String msg) {
        W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.NETERROR, code + "-" + msg));
    }

    /**
     * On top of every field checkUserInfo requires, userId and mealtime must be present as
     * Strings. MealUtil maps the diabetes type and meal time to a two-element array: index 1
     * becomes meal and index 0 becomes eatType. The calibration requests finish later, and start()
     * stays blocked until the full list has arrived.
     */
    public void configure(Map<String, Object> cfg) throws Exception {

        if (cfg.get("userId") == null) {
            throw new IllegalArgumentException("用户ID(userId)为空(null)");
        }
        if (!(cfg.get("userId") instanceof String)) {
            throw new IllegalArgumentException("用户ID(userId)非字符串类型");
        }
        String userId = (String) cfg.get("userId");
        if (cfg.get("mealtime") == null) {
            throw new IllegalArgumentException("用户用餐时间(mealtime)为空(null)");
        }
        if (!(cfg.get("mealtime") instanceof String)) {
            throw new IllegalArgumentException("用户用餐时间(mealtime)非字符串类型");
        }
        String mealtime = (String) cfg.get("mealtime");

        // The field is assigned only after checkUserInfo returns. A failed check therefore throws
        // before this point and leaves the earlier user in place.
        UserInfo userInfo = this.userInfo = checkUserInfo(cfg);
        userInfo.setUserId(userId);
        userInfo.setMealtime(mealtime);
        int mealStateType[] = MealUtil.getMealStateType(userInfo.getDiabetes(), mealtime);
        meal = "" + mealStateType[1];
        eatType = "" + mealStateType[0];
        userInfo.setMeal(meal);
        userInfo.setEatType(eatType);
        userInfo.setPlatform(platform);
        // Long.valueOf throws NumberFormatException for a non-numeric userId. By then
        // this.userInfo has already been replaced, but no calibration request has been sent.
        if (is_useWAN) {
            //获取标定值
            getCorrectedFinger(Long.valueOf(userId), Integer.parseInt(meal), Integer.parseInt(eatType));
            //获取全部的标定值
            getAllCorrected(Long.valueOf(userId));
        }
        log("传入的用户信息：" + userInfo.toString());
    }

    /////创建新用户
    public void createUser(Map<String, Object> cfg) throws Exception {
        UserInfo userInfo = checkUserInfo(cfg);

        if (is_useWAN) {
            // With no network nothing is sent and no event is fired, so the caller gets no
            // response at all.
            if (!TextUtils.isEmpty(netstate)) {
                netGetUserID(userInfo);
            }
        }
    }

    ///检查用户配置是否符合要求
    private UserInfo checkUserInfo(Map<String, Object> cfg) throws Exception {
        if (cfg.get("userName") == null) {
            throw new IllegalArgumentException("用户名(userName)为空(null)");
        }
        if (!(cfg.get("userName") instanceof String)) {
            throw new IllegalArgumentException("用户名(userName)非字符串类型");
        }
        String userName = (String) cfg.get("userName");
        if (cfg.get("birthday") == null) {
            throw new IllegalArgumentException("用户出生日期(birthday)为空(null)");
        }
        if (!(cfg.get("birthday") instanceof String)) {
            throw new IllegalArgumentException("用户出生日期(birthday)非字符串类型");
        }
        String brithday = (String) cfg.get("birthday");
        if (!NumberUtil.isBirthday(brithday)) {
            throw new IllegalArgumentException("用户出生日期(birthday)为非法类型");
        }
        Integer age = NumberUtil.getAge(brithday);
        if (age > 99) {
            age = 99;
        }
        if (age < 18) {
            throw new IllegalArgumentException("用户年龄(age)小于18，未成年人不可检测");
        }

        if (cfg.get("gender") == null) {
            throw new IllegalArgumentException("用户性别(gender)为空(null)");
        }
        if (!(cfg.get("gender") instanceof String)) {
            throw new IllegalArgumentException("用户性别(gender)非字符串类型");
        }
        String gender = (String) cfg.get("gender");
        if (!NumberUtil.isgender(gender)) {
            throw new IllegalArgumentException("用户性别(gender)为非法类型");
        }
        // Integer.valueOf relies on NumberUtil.isgender having already accepted the string. It
        // throws NumberFormatException if that check lets through a non-integer.
        int gen = Integer.valueOf(gender);

        if (cfg.get("height") == null) {
            throw new IllegalArgumentException("用户身高(height)为空(null)");
        }
        if (!(cfg.get("height") instanceof String)) {
            throw new IllegalArgumentException("用户身高(height)非字符串类型");
        }
        String height = (String) cfg.get("height");
        if (!NumberUtil.isNumeric(height)) {
            throw new IllegalArgumentException("用户身高(height)为非法类型");
        }
        Integer h = Integer.valueOf(height);
        if (h < 130 || h > 210) {
            throw new IllegalArgumentException("用户身高(height)超出正常范围(130-210cm)");
        }
        if (cfg.get("weight") == null) {
            throw new IllegalArgumentException("用户体重(weight)为空(null)");
        }
        if (!(cfg.get("weight") instanceof String)) {
            throw new IllegalArgumentException("用户体重(weight)非字符串类型");
        }
        String weight = (String) cfg.get("weight");
        if (!NumberUtil.isNumeric(weight)) {
            throw new IllegalArgumentException("用户体重(weight)为非法类型");
        }
        Integer w = Integer.valueOf(weight);
        if (w < 30 || w > 150) {
            throw new IllegalArgumentException("用户体重(weight)超出正常范围(30-150kg)");
        }
        if (cfg.get("diabetes") == null) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)为空(null)");
        }
        if (!(cfg.get("diabetes") instanceof String)) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)非字符串类型");
        }
        String diabetes = (String) cfg.get("diabetes");
        if (!NumberUtil.isDiabetes(diabetes)) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)为非法类型");
        }
        Integer dia = Integer.valueOf(diabetes);


        if (cfg.get("fpg") == null) {
            throw new IllegalArgumentException("用户空腹血糖(fpg)为空(null)");
        }
        if (!(cfg.get("fpg") instanceof String)) {
            throw new IllegalArgumentException("用户空腹血糖(fpg)非字符串类型");
        }
        String fpg = (String) cfg.get("fpg");
        if (!NumberUtil.isDoubleOrFloat(fpg)) {
            throw new IllegalArgumentException("用户空腹血糖(fpg)为非法类型");
        }
        Double f = Double.valueOf(fpg);
        // Both bounds are allowed: 3.0 and 20.9 pass, while 2.99 and 21.0 throw.
        if (f < 3 || f > 20.9) {
            throw new IllegalArgumentException("用户空腹血糖(fpg)超出正常范围(3.0-20.9)");
        }

        // Both stay null when no medication is given. UserInfo then carries neither the flag
        // string nor the id list.
        String medication = null;
        String medicationjs = null;
        if (cfg.get("medication") != null) {
            // The check is for ArrayList exactly, so any other List implementation is rejected.
            // The elements are cast to Drug only when checkDrug reads them.
            if (!(cfg.get("medication") instanceof ArrayList)) {
                throw new IllegalArgumentException("用户用药情况(medication)非List类型");
            }
            ArrayList<Drug> list = (ArrayList<Drug>) cfg.get("medication");
            medicationjs = getMedicationjs(list);
            medication = getMedication(list);
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(userName);
        userInfo.setBrithday(brithday);
        userInfo.setAge(age);
        userInfo.setGender(gen);
        userInfo.setDiabetes(dia);
        userInfo.setHeight(h);
        userInfo.setWeight(w);
        userInfo.setFpg(f);
        userInfo.setMedication(medication);
        userInfo.setMedicationjs(medicationjs);
        return userInfo;
    }

    //获取全部标定值
    private void getAllCorrected(long userId) {
        if (netUtil != null) {
            netUtil.getAllCorrected(userId, callbackGetAllCorrected);
        }
    }

    /**
     * Only code 20000 counts as success. It stores the list as the user's checksNet and unblocks
     * start(). A server error fires GETCORRECTFAIL and then NETERROR, and a non-2xx HTTP response
     * fires nothing.
     */
    private Callback<ResponseResult> callbackGetAllCorrected = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    List correctsBeans = (List) responseResult.getData();
                    // The response can arrive after the user was replaced or before one exists.
                    // getCorrected is set only when a user is there to hold the list.
                    if (userInfo != null) {
                        userInfo.setChecksNet(correctsBeans);
                        log("请求标定值成功");
                        getCorrected = true;
                    }
                } else {
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
                    returnError(responseResult.getCode(), responseResult.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
            log("请求全部标定值失败");
        }
    };

    //获取标定值
    private void getCorrectedFinger(long userId, int meal, int eatType) {
        if (netUtil != null) {
            netUtil.getFingerGlu(userId, meal, eatType, callbackGetCorrected);
        }
    }

    //获取标定值回调
    private Callback<ResponseResult> callbackGetCorrected = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    double Corrected = (Double) responseResult.getData();
                    userInfo.setFingerGlu(Corrected);
                    log("标定值为：" + Corrected);
                } else {
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
                    returnError(responseResult.getCode(), responseResult.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
            log("请求标定值失败");
        }
    };

    /////修改用户信息
    public void updateUserInfo(Map<String, Object> cfg) {
        if (cfg.get("userId") == null) {
            throw new IllegalArgumentException("用户ID(userId)为空(null)");
        }
        if (!(cfg.get("userId") instanceof String)) {
            throw new IllegalArgumentException("用户ID(userId)非字符串类型");
        }
        String sUserid = (String) cfg.get("userId");
        Integer userId = Integer.valueOf(sUserid);
        String userName = null;
        if (cfg.get("userName") != null) {
            if (!(cfg.get("userName") instanceof String)) {
                throw new IllegalArgumentException("用户名(userName)非字符串类型");
            }
            userName = (String) cfg.get("userName");
        }
        String brithday = null;
        // The age is computed only to reject users under 18. The server receives the birthday as a
        // timestamp, not the age.
        if (cfg.get("birthday") != null) {
            if (!(cfg.get("birthday") instanceof String)) {
                throw new IllegalArgumentException("用户出生日期(birthday)非字符串类型");
            }

            brithday = (String) cfg.get("birthday");
            if (!NumberUtil.isBirthday(brithday)) {
                throw new IllegalArgumentException("用户出生日期(birthday)为非法类型");
            }
            Integer age = NumberUtil.getAge(brithday);
            if (age > 99) {
                age = 99;
            }
            if (age < 18) {
                throw new IllegalArgumentException("用户年龄(age)小于18，未成年人不可检测");
            }
        }

        Integer gender = null;
        if (cfg.get("gender") != null) {
            if (!(cfg.get("gender") instanceof String)) {
                throw new IllegalArgumentException("用户性别(gender)非字符串类型");
            }
            String sgender = (String) cfg.get("gender");
            if (!NumberUtil.isgender(sgender)) {
                throw new IllegalArgumentException("用户性别(gender)为非法类型");
            }
            gender = Integer.valueOf(sgender);
        }

        Double height = null;
        if (cfg.get("height") != null) {
            if (!(cfg.get("height") instanceof String)) {
                throw new IllegalArgumentException("用户身高(height)非字符串类型");
            }
            String heigth = (String) cfg.get("height");
            if (!NumberUtil.isNumeric(heigth)) {
                throw new IllegalArgumentException("用户身高(height)为非法类型");
            }
            height = Double.valueOf(heigth);
        }
        Double weight = null;
        if (cfg.get("weight") != null) {
            if (!(cfg.get("weight") instanceof String)) {
                throw new IllegalArgumentException("用户体重(weight)非字符串类型");
            }
            String weigth = (String) cfg.get("weight");
            if (!NumberUtil.isNumeric(weigth)) {
                throw new IllegalArgumentException("用户体重(weight)为非法类型");
            }
            weight = Double.valueOf(weigth);
        }

        Integer diabetes = null;
        if (cfg.get("diabetes") != null) {
            if (!(cfg.get("diabetes") instanceof String)) {
                throw new IllegalArgumentException("用户糖尿病类型(diabetes)非字符串类型");
            }
            String diabete = (String) cfg.get("diabetes");
            if (!NumberUtil.isDiabetes(diabete)) {
                throw new IllegalArgumentException("用户糖尿病类型(diabetes)为非法类型");
            }
            diabetes = Integer.valueOf(diabete);
        }

        Double fpg = null;
        if (cfg.get("fpg") != null) {
            if (!(cfg.get("fpg") instanceof String)) {
                throw new IllegalArgumentException("用户空腹血糖(fpg)非字符串类型");
            }
            String fpgs = (String) cfg.get("fpg");
            if (!NumberUtil.isDoubleOrFloat(fpgs)) {
                throw new IllegalArgumentException("用户空腹血糖(fpg)为非法类型");
            }
            fpg = Double.valueOf(fpgs);
            if (fpg < 3 || fpg > 20.9) {
                throw new IllegalArgumentException("用户空腹血糖(fpg)超出正常范围(3.0-20.9)");
            }
        }

        String medicationjs = null;
        if (cfg.get("medication") != null) {
            if (!(cfg.get("medication") instanceof ArrayList)) {
                throw new IllegalArgumentException("用户用药情况(medication)非List类型");
            }
            ArrayList<Drug> list = (ArrayList<Drug>) cfg.get("medication");
            medicationjs = getMedicationjs(list);
        }


        UpdateUserInfoParam updateUserInfoParam = new UpdateUserInfoParam();
        updateUserInfoParam.setId(userId);
        updateUserInfoParam.setUserGender(gender);
        updateUserInfoParam.setUserNickname(userName);
        updateUserInfoParam.setUserHeight(height);
        updateUserInfoParam.setUserWeight(weight);
        updateUserInfoParam.setUserDiagnoseType(diabetes);
        updateUserInfoParam.setUserUsedDurg(medicationjs);
        updateUserInfoParam.setUserFpg(fpg);
        if (brithday != null)
            updateUserInfoParam.setUserBirthday(NumberUtil.dateToTimestamp(brithday));
        updateUserInfoParam.setUserSyncVec(1);
        if (is_useWAN) {
            if (netUtil != null) {
                netUtil.updateUserInfo(updateUserInfoParam, callbackUpdateUserInfo);
            }
        }
    }

    //修改用户信息回调
    private Callback<ResponseResult> callbackUpdateUserInfo = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    log("修改用户信息成功");
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.UPDATEUSERINFOSUCCESS, null));
                } else {
                    returnError(responseResult.getCode(), responseResult.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("修改用户信息失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.UPDATEUSERINFOFAIL, null));
        }
    };

    ///创建用户回调
    private Callback<ResponseResult> callbackcreateUser = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                log("上传用户数据成功");
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    if (responseResult.getData() != null) {
                        log(responseResult.getData().toString());

                        Long id = ((Double) responseResult.getData()).longValue();
                        W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CREATEUSERINFOSUCCESS, id + ""));
                    }
                } else {
                    returnError(responseResult.getCode(), responseResult.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传用户数据失败");
            // This builds a library GlumeterEvent, so the GlumeterEvent overload of
            // W_fireGlumeterEvent delivers it, not the W_GlumeterEvent one.
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_GETUSER, null));
        }
    };

    ///////创建用户获取id
    private void netGetUserID(UserInfo userInfo) {
        UserInfoParam userInfoParam = new UserInfoParam();
        userInfoParam.setUserGender(userInfo.getGender());
        userInfoParam.setUserName(userInfo.getUserName());
        userInfoParam.setUserHeight(userInfo.getHeight() == null ? null : Double.valueOf(userInfo.getHeight().intValue()));
        userInfoParam.setUserWeight(userInfo.getWeight() == null ? null : Double.valueOf(userInfo.getWeight().intValue()));
        userInfoParam.setUserDiagnoseType(userInfo.getDiabetes());
        userInfoParam.setUserUsedDurg(userInfo.getMedicationjs());
        userInfoParam.setUserBirthday(NumberUtil.dateToTimestamp(userInfo.getBrithday()));
        userInfoParam.setUserFpg(userInfo.getFpg());
        userInfoParam.setAppVersion(BuildConfigUtil.getVersionCode());
        userInfoParam.setChanelInfo(platform);
        userInfoParam.setPlatform(platform);
        if (netUtil != null) {
            netUtil.createUser(userInfoParam, callbackcreateUser);
        }
    }

    /////上传测量数据
    private void netUpdate(OriginalDataBean originalDataBean) {
        if (originalDataBean == null) return;
        Metric metric = new Metric();
        // A numeric id such as "42" or "42.0" passes through Double and becomes 42. Any other id
        // is replaced with the fixed value 123456.
        if (NumberUtil.isNumeric(originalDataBean.getUserID())) {
            metric.setUserId(Double.valueOf(originalDataBean.getUserID()).intValue());
        } else {
            metric.setUserId(123456L);
        }
        // The pattern separates hours and minutes with a hyphen, not a colon. The measure time
        // string from the device must match this form to parse.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        Date date = null;
        try {
            date = formatter.parse(originalDataBean.getMeasureTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        metric.setTime(time);
        metric.setValGlu(Double.valueOf(originalDataBean.getGLU()));
        metric.setValBv(Double.valueOf(originalDataBean.getSPD()));
        metric.setValPulse(Double.valueOf(originalDataBean.getPSE()));
        metric.setValSoa2(Double.valueOf(originalDataBean.getSOA()));
        metric.setValEt(Double.valueOf(originalDataBean.getET()));
        metric.setValEh(Double.valueOf(originalDataBean.getEH()));
        metric.setValSt(Double.valueOf(originalDataBean.getFT()));
        metric.setValSh(Double.valueOf(originalDataBean.getFH()));
        metric.setValAfterCorrected(Double.valueOf(originalDataBean.getCheckGlu()));
        metric.setMetricType(Integer.valueOf(originalDataBean.getMeal()));
        // The eat type comes from the configured user, not from the bean, so configure must have
        // run before raw data arrives.
        metric.setEatType(Integer.valueOf(userInfo.getEatType()));
        metric.setHeight(Double.valueOf(originalDataBean.getHeight()));
        metric.setWeight(Double.valueOf(originalDataBean.getWeight()));
        metric.setFpg(Double.valueOf(originalDataBean.getFpg()));
        metric.setDiabetes(Integer.valueOf(originalDataBean.getDiabetes()));
        metric.setMedicine(originalDataBean.getMedication());
        Gson gson1 = new Gson();
        String metricstr = gson1.toJson(metric);
        log("Metric" + metricstr);

        UserTestResultParam userTestResultParam = new UserTestResultParam();
        userTestResultParam.setUserId(metric.getUserId());
        userTestResultParam.setClientAppType(2);
        userTestResultParam.setMealTime(DataUtil.getMealTime(time, userInfo.getMealtime()));
        userTestResultParam.setDeviceSn(originalDataBean.getDeviceID());
        // The raw bytes are decoded with the platform default charset before upload.
        userTestResultParam.setRawData(new String(originalDataBean.getOriginalData()));
        userTestResultParam.setTest_data(metricstr);
        userTestResultParam.setAppVersion(BuildConfigUtil.getVersionCode());
        userTestResultParam.setPlatform(platform);
        log("用户ID是：" + metric.getUserId());

        gson1.toJson(userTestResultParam);

        if (is_useWAN) {
            log("外网环境");
            if (netUtil != null)
                netUtil.UpdateData(userTestResultParam, callbackUpdateData);
        } else {
            log("内网环境");
        }
    }

    //上传测量数据回调
    private Callback<ResponseResult> callbackUpdateData = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                log("上传原始数据请求成功");
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    updataId = (Double) responseResult.getData();
                    log("测量数据ID是：" + updataId.toString());
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.UPLOADRESULTSUCCESS, updataId + ""));
                } else {
                    returnError(responseResult.getCode(), responseResult.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传原始数据请求失败");
        }
    };

    /**
     * Compares doubles with a tolerance of 0.000001. For example, 0.1 + 0.2 and 0.3 count as equal
     * here, although == says they differ.
     */
    private boolean equal(double x, double y) {
        return Math.abs(x - y) < 0.000001;
    }

    /**
     * 纠正测量值
     *
     * @param updataId  测量数据ID
     * @param fingerGlu 修改值
     */
    public void setFingerGlu(String updataId, Double fingerGlu) {
        long id = (long) Double.parseDouble(updataId);
        this.fingerGlu = fingerGlu;
        if (is_useWAN && netstate != null) {
            if (netUtil != null && fingerGlu != null) {
                netUtil.UpdateFingerGluData(id, fingerGlu, updateFingerGluCallback);
            }
        }

    }

    //上传指尖血回调
    private Callback<ResponseResult> updateFingerGluCallback = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    log("上传指尖血成功返回数据:" + responseResult.toString());
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CALIBRATIONSUCCESS, responseResult.getMessage()));
                } else {
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CALIBRATIONFAILURE, responseResult.getMessage()));
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传指尖血请求失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CALIBRATIONFAILURE, null));
        }
    };

    /**
     * 取消纠正测量值
     *
     * @param updataId 测量数据ID
     */
    public void cancelFingerGlu(String updataId) {
        long id = (long) Double.parseDouble(updataId);
        if (is_useWAN && netstate != null) {
            if (netUtil != null) {
                netUtil.cancelFingerGlu(id, cancelFingerGluCallback);
            }
        }
    }

    //取消指尖血回调
    private Callback<ResponseResult> cancelFingerGluCallback = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult responseResult = response.body();
                if (responseResult.getCode() == 20000) {
                    log("取消标定值成功");
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CANCELCALIBRATIONSUCCESS, responseResult.getMessage()));
                } else {
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CANCELCALIBRATIONFAILURE, responseResult.getMessage()));
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log(t.toString());
        }
    };

    //初始化测试
    private AbstractWorker glumeterWorker(boolean debug) {
        GlumeterWorker worker = new GlumeterWorker(listener, context);
        worker.setDebug(debug);
        return worker;
    }

    //自检
    private AbstractWorker selfTestWorker(boolean debug) {
        SelfTestWorker selfTestWorker = new SelfTestWorker(listener, context);
        selfTestWorker.setDebug(debug);
        return selfTestWorker;
    }

    //处理产生的事件 内部监听事件方法
    private GlumeterListener listener = new GlumeterListener() {
        @Override
        public void onEvent(GlumeterEvent event) {
            if (event.getType() == GlumeterEventType.PRC_DEVICES) {//搜索到指定设备 返回设备 可能有多个
                ArrayList content = (ArrayList) event.getContent();
                log("搜索到设备:" + content);

                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, content));
            }
            if (event.getType() == GlumeterEventType.ERR_NDEV) {// 附近设备不存在,没有搜索到设备
                log("设备不存在没有搜索到设备");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
            }
            if (event.getType() == GlumeterEventType.CONNECTED) {//设备已连接
                log("连接成功");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTED, null));
            }
            if (event.getType() == GlumeterEventType.CONNECTTING) {//正在连接
                log("正在连接");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTTING, null));
            }
            if (event.getType() == GlumeterEventType.DISCONNECTED) {// 设备未连接
                log("未连接");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.DISCONNECTED, null));
            }
            // Saves the device description that the update checks rely on and gives the caller
            // only the id, battery level and run state. The update chain starts only on the first
            // sync after the class loads, because timeCMD is static and is set after the check.
            if (event.getType() == GlumeterEventType.PRC_INITTIME) {// 设备时间同步完成
                log("同步时间完成");
                mCMD01Bean = (CMD01Bean) event.getContent();
                InitTimeBean initTimeBean = new InitTimeBean();
                initTimeBean.setDeviceID(mCMD01Bean.getDeviceID());//仪器id
                initTimeBean.setBatteryLevel(mCMD01Bean.getBatteryLevel());//电量
                initTimeBean.setRun_type(mCMD01Bean.getRun_type());//仪器状态
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITTIME, initTimeBean));
                log("timeCMD的值为：" + timeCMD);
                if (!timeCMD && is_useWAN) {
                    checkUpdate();
                }
                timeCMD = true;
            }
            if (event.getType() == GlumeterEventType.PRC_FINISH) {// 测试结束,资源释放
                log("测试结束,资源释放");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FINISH, null));
            }
            // The caller's glucose value is the device's corrected reading (getCheckGlu). The
            // result is also kept in gluResult and sent again with PRC_INITDATAFINISH.
            if (event.getType() == GlumeterEventType.PRC_RESULT) {// 接收测试结果返回结果对象
                GluReault gluReault = (GluReault) event.getContent();
                log("接收测试结果:" + gluReault.toString());
                gluResult = new W_GluResult();
                gluResult.setDeviceID(gluReault.getDeviceID());
                gluResult.setGlucose(gluReault.getCheckGlu());
                gluResult.setMeasureTime(gluReault.getMeasureTime());
                gluResult.setSOA(gluReault.getSOA());
                gluResult.setSPD(gluReault.getSPD());
                gluResult.setPSE(gluReault.getPSE());
                gluResult.setEH(gluReault.getEH());
                gluResult.setET(gluReault.getET());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_RESULT, gluResult));
            }
            if (event.getType() == GlumeterEventType.PRC_INIT) {// 初始化进程
                log("初始化进程");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
            }

            if (event.getType() == GlumeterEventType.PRC_READY) {//设备准备好
                log("设备准备完成");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_READY, null));
            }
            if (event.getType() == GlumeterEventType.ERR_USER) {//保存用户信息错误
                log("没有存储该用户信息,请重新测试");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_USER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FINGER) {//环境温度正常,可以插入手指
                log("环境温度正常,可以插入手指了");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_SZER_TL) {//手指温度偏低
                log("手指温度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_SZER_TH) {//手指温度偏高
                log("手指温度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_ETL) {//环境温度偏低
                log("环境温度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_ETH) {// 环境温度偏高
                log("环境温度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_EHH) {//环境湿度偏高
                log("环境湿度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_EHL) {//环境湿度偏低
                log("环境湿度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER) {//环境条件不符
                log("环境条件不符");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_DEVICE) {//设备故障
                log("设备故障,请联系维修");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_DEVICE, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FINGERIN) {//手指已放入
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGERIN, null));
                log("手指已经放入");
            }
            if (event.getType() == GlumeterEventType.PRC_BEGIN) {//测量开始了
                log("测量开始了");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BEGIN, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FNGR) {//未检测到手指
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FNGR, null));

                log("未检测到手指");
            }
            if (event.getType() == GlumeterEventType.PRC_DATA) {//测试完成
                String process = (String) event.getContent();
                log("测试完成");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_PROCESS, process));
            }
            if (event.getType() == GlumeterEventType.ERR_ERRO) {//手指已经拔出
                log("手指已拔出");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_ERRO, null));
            }
            if (event.getType() == GlumeterEventType.PRC_PROCESS) {// 测试进度
                String process = (String) event.getContent();
                log("测试中 》》" + process);
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_PROCESS, process));
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATASTART) {// 中间数据开始上传
                log("中间数据开始上传>>>");
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATA) {// 原始数据同步完成
                log("原始数据同步完成/没有需同步文件");
            }
            // The upload starts before the caller is notified, and only when a network state was
            // found at construction. The caller gets the bean itself.
            if (event.getType() == GlumeterEventType.PRC_INITDATARESULT) {// 返回同步原始数据
                OriginalDataBean originalDataBean = (OriginalDataBean) event.getContent();
                log("收到一个原始数据文件" + originalDataBean.toString() + " " + originalDataBean.getOriginalDataSize() + " 接收时间:" + originalDataBean.getReceivetime());
                if (!TextUtils.isEmpty(netstate)) {
                    netUpdate(originalDataBean);
                }
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATARESULT, originalDataBean));
            }
            // Clearing measureRuning here is what lets a later update() call go ahead.
            if (event.getType() == GlumeterEventType.PRC_INITDATAFINISH) {// 原始数据上传完成
                log("原始数据同步完成");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATAFINISH, gluResult));
                measureRuning = false;
            }
            if (event.getType() == GlumeterEventType.PRC_UPDATESTART) {// 程序升级开始
                log("程序升级开始");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATESTART, null));
            }
            // Deleting the finished file makes checkUpdateType move to the next kind, and update()
            // then installs it. For example, with MCU and picture files both present, the first
            // call picks 1; after MCU completes its file is gone, so the next call picks 3.
            if (event.getType() == GlumeterEventType.PRC_UPDATE) {// 程序升级完成
                long time = (Long) event.getContent();
                log("程序升级完成，发送数据成功" + ",用时=" + time);
                if (updateType == 1) {
                    //删除文件
                    File f = new File(MCUUpdateFilePaht);
                    f.delete();
                }
                if (updateType == 3) {
                    //删除文件
                    File f = new File(PicUpdateFilePaht);
                    f.delete();
                }
                if (updateType == 2) {
                    //删除文件
                    File f = new File(BluetoothUpdateFilePaht);
                    f.delete();
                }
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE, time));
                update();
            }
            if (event.getType() == GlumeterEventType.PRC_UPDATE_PRO) {// 程序升级进度
                log("\n程序升级进度" + event.getContent());
                // The content must be a boxed Integer; unboxing any other type throws
                // ClassCastException.
                int pro = (int) event.getContent();
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE_PRO, pro));
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE) {// 程序升级失败
                log("\n程序升级失败,升级错误，收到非法指令");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_TYPE) {//程序升级非法的升级类型
                log("\n程序升级非法的升级类型");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_AUTHORIZATIONCODE) {//MCU升级没有鉴权码
                log("\n程序升级MCU升级没有输入鉴权码");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_FILE) {//未发现升级文件
                log("\n程序升级未发现升级文件");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_MD5) {//未发现MD5
                log("\n程序升级未发现MD5");
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_START) {
                log("\n蓝牙开始升级");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_START, null));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO) {
                ProgressBean p = (ProgressBean) event.getContent();
                log("\n蓝牙升级进度=" + p.getPercent() + "\nspeed=" + p.getSpeed() + "avgSpeed=" + p.getAvgSpeed());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO, p));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL) {
                log("\n蓝牙升级失败");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL, null));
            }
            // The separate Bluetooth update worker is closed before the file is deleted and the
            // next pending update starts.
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH) {
                log("\n蓝牙升级完成");
                if (total_bluetoothUpdateWorker != null) {
                    total_bluetoothUpdateWorker.close();
                }
                if (updateType == 1) {
                    //删除文件
                    File f = new File(MCUUpdateFilePaht);
                    f.delete();
                }
                if (updateType == 3) {
                    //删除文件
                    File f = new File(PicUpdateFilePaht);
                    f.delete();
                }
                if (updateType == 2) {
                    //删除文件
                    File f = new File(BluetoothUpdateFilePaht);
                    f.delete();
                }
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH, null));
                update();
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_ERROR) {
                log("\n升级错误=" + event.getContent());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_ERROR, null));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_STOP) {
                log("\n升级停止");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_STOP, null));
            }
        }
    };

    //////////////////升级相关////////////////////
    private void checkUpdate() {
        if (!TextUtils.isEmpty(netstate)) {
            String deviceType = mCMD01Bean.getGhaDeviceType();
            if ("A03".equals(deviceType)) {
                netUtil.A03MCURegister(mCMD01Bean.getDeviceID(), MCURegistercallback);
                netUtil.A03BluetoothRegister(mCMD01Bean.getDeviceID(), BluetoothRegistercallback);
            } else if ("B03".equals(deviceType)) {
                netUtil.B03MCURegister(mCMD01Bean.getDeviceID(), MCURegistercallback);
                netUtil.B03BluetoothRegister(mCMD01Bean.getDeviceID(), BluetoothRegistercallback);
            }
            netUtil.PicRegister(mCMD01Bean.getDeviceID(), PicRegistercallback);
        }
    }

    /**
     * Status 1000 is the only success branch. The returned device id and secret form the
     * credential map for the MCU version check, which is sent only when the device reported an id
     * and a software version code.
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> MCURegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("MCU网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    RegisterResponseResult registerResponseResult = responseResultUpdate.getData();
                    //鉴权的map
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", registerResponseResult.getDeviceId());
                    map.put("deviceSecret", registerResponseResult.getDeviceSecret());
                    //检查的
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getSoftwareVersionCode() != null) {
                        if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.A03MCUCheck(mCMD01Bean.getDeviceID(), mCMD01Bean.getSoftwareVersionCode(), map, MCUCheckcallback);
                        } else if ("B03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.B03MCUCheck(mCMD01Bean.getDeviceID(), mCMD01Bean.getSoftwareVersionCode(), map, MCUCheckcallback);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<RegisterResponseResult>> call, Throwable t) {
            log("MCU网络请求注册失败" + t.getMessage());
        }
    };

    /**
     * Same steps as MCU registration, but it checks the Bluetooth version code against the
     * Bluetooth endpoints.
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> BluetoothRegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("蓝牙网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    RegisterResponseResult registerResponseResult = responseResultUpdate.getData();
                    //鉴权的map
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", registerResponseResult.getDeviceId());
                    map.put("deviceSecret", registerResponseResult.getDeviceSecret());
                    //检查的
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getBluetooth_softwareVersionCode() != null) {
                        if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.A03BluetoothCheck(mCMD01Bean.getDeviceID(), mCMD01Bean.getBluetooth_softwareVersionCode(), map, BluetoothCheckcallback);
                        } else if ("B03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.B03BluetoothCheck(mCMD01Bean.getDeviceID(), mCMD01Bean.getBluetooth_softwareVersionCode(), map, BluetoothCheckcallback);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<RegisterResponseResult>> call, Throwable t) {
            log("蓝牙网络请求注册失败" + t.getMessage());
        }
    };

    /**
     * The picture check has a single endpoint for every device type, so it does not branch on the
     * device type.
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> PicRegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("图片网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> responseResultUpdate = response.body();

                if (responseResultUpdate.getStatus() == 1000) {
                    RegisterResponseResult registerResponseResult = responseResultUpdate.getData();
                    //鉴权的map
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", registerResponseResult.getDeviceId());
                    map.put("deviceSecret", registerResponseResult.getDeviceSecret());
                    //检查的
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getPicture_softwareVersionCode() != null) {
                        netUtil.PicCheck(mCMD01Bean.getDeviceID(), mCMD01Bean.getPicture_softwareVersionCode(), map, PicCheckcallback);

                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<RegisterResponseResult>> call, Throwable t) {
            log("图片网络请求注册失败" + t.getMessage());
        }
    };

    /**
     * Stores the version data, then sends the authorization request and the file download at the
     * same time. The authorization is requested whenever a version was returned, even when there
     * is no download URL. The MCU install in update1 reads authentication, so the caller should
     * not call update() before that response has arrived.
     */
    private Callback<ResponseResultUpdate<CheckResponseResult>> MCUCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("MCU网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    CheckResponseResult checkResponseResult = responseResultUpdate.getData();
                    CheckResponseResult.VersionBean versionBean = checkResponseResult.getVersion();
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = checkResponseResult.getReleaseNotes();

                    mapMCUcheck.put("versionBean", versionBean);
                    mapMCUcheck.put("releaseNotesBean", releaseNotesBean);
                    ///////请求鉴权
                    if (versionBean != null && mCMD01Bean != null && mCMD01Bean.getDeviceID() != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("mid", mCMD01Bean.getDeviceID());
                        map.put("version", "2");
                        if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.authA03MCU(map, MCUauthcallback);
                        } else if ("B03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.authB03MCU(map, MCUauthcallback);
                        }
                        if (versionBean.getDeltaUrl() != null)
                            netUtil.FileDownload(versionBean.getDeltaUrl(), MCUFileDowncallback);
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<CheckResponseResult>> call, Throwable t) {
            log("MCU检查请求失败" + t.getMessage());
        }
    };

    /**
     * Bluetooth and picture checks have no authorization step; they only download when a URL is
     * given.
     */
    private Callback<ResponseResultUpdate<CheckResponseResult>> BluetoothCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("蓝牙网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    CheckResponseResult checkResponseResult = responseResultUpdate.getData();
                    CheckResponseResult.VersionBean versionBean = checkResponseResult.getVersion();
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = checkResponseResult.getReleaseNotes();

                    mapBluetoothcheck.put("versionBean", versionBean);
                    mapBluetoothcheck.put("releaseNotesBean", releaseNotesBean);
                    if (versionBean != null && versionBean.getDeltaUrl() != null)
                        netUtil.FileDownload(versionBean.getDeltaUrl(), BluetoothFileDowncallback);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<CheckResponseResult>> call, Throwable t) {
            log("蓝牙检查请求失败" + t.getMessage());
        }
    };

    private Callback<ResponseResultUpdate<CheckResponseResult>> PicCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("图片网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    CheckResponseResult checkResponseResult = responseResultUpdate.getData();
                    CheckResponseResult.VersionBean versionBean = checkResponseResult.getVersion();
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = checkResponseResult.getReleaseNotes();
                    mapPiccheck.put("versionBean", versionBean);
                    mapPiccheck.put("releaseNotesBean", releaseNotesBean);
                    if (versionBean != null && versionBean.getDeltaUrl() != null) {
                        netUtil.FileDownload(versionBean.getDeltaUrl(), PicFileDowncallback);
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<CheckResponseResult>> call, Throwable t) {
            log("图片请求失败" + t.getMessage());
        }
    };

    /**
     * Uses the raw ResponseResultUpdate type and casts its data to String. The value is kept for
     * update1 to pass to the worker when the MCU install starts.
     */
    private Callback<ResponseResultUpdate> MCUauthcallback = new Callback<ResponseResultUpdate>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate> call, Response<ResponseResultUpdate> response) {
            if (response.isSuccessful()) {
                ResponseResultUpdate responseResultUpdate = response.body();
                if (responseResultUpdate.getStatus() == 1000) {
                    log("MCU鉴权码请求成功");
                    ///获取鉴权码
                    authentication = (String) responseResultUpdate.getData();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate> call, Throwable t) {
            log("MCU鉴权码请求失败");
        }
    };

    /**
     * responseBody.bytes() loads the whole file into memory and blocks, so the write runs on a new
     * thread outside the callback. The file name is the device type, "MCU", the version name and
     * ".zip"; for example, A03 with version 1.2 gives "A03MCU1.2.zip" in the app's files
     * directory. The path field is set only after the write completes, then updateReal is called.
     */
    private Callback<ResponseBody> MCUFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ResponseBody responseBody = response.body();
            log("MCU文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有MCU文件" + response.message() + " " + responseBody.contentLength());
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapMCUcheck.get("versionBean");
                            String filename = mCMD01Bean.getGhaDeviceType() + "MCU" + versionBean.getVersionName() + ".zip";
                            File file = resolveUpdateFile(path, filename);
                            // createNewFile returns false when the file already exists.
                            // FileOutputStream then truncates it, so an existing download is
                            // overwritten, not added to.
                            boolean is = file.createNewFile();
                            if (is) {
                                log("MCU文件创建成功");
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(responseBody.bytes());
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            log("MCU文件写成功");
                            log("文件路径:" + file.getAbsolutePath());
                            MCUUpdateFilePaht = file.getAbsolutePath();
                            updateReal();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                log("MCU联系服务器失败");
            }


        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            log("MCU文件下载请求失败" + t.getMessage());
        }
    };

    /**
     * Same flow as the MCU download, but it fills BluetoothUpdateFilePaht, which checkUpdateType
     * treats as kind 2.
     */
    private Callback<ResponseBody> BluetoothFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ResponseBody responseBody = response.body();
            log("蓝牙文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有蓝牙文件" + response.message() + " " + responseBody.contentLength());
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapBluetoothcheck.get("versionBean");
                            String filename = mCMD01Bean.getGhaDeviceType() + "Bluetooth" + versionBean.getVersionName() + ".zip";
                            File file = resolveUpdateFile(path, filename);
                            boolean is = file.createNewFile();
                            if (is) {
                                log("蓝牙文件创建成功");
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(responseBody.bytes());
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            log("蓝牙文件写成功");
                            BluetoothUpdateFilePaht = file.getAbsolutePath();
                            updateReal();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                log("蓝牙联系服务器失败");
            }


        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            log("蓝牙文件下载请求失败" + t.getMessage());
        }
    };

    /**
     * Same flow again for picture files, filling PicUpdateFilePaht, which checkUpdateType treats
     * as kind 3.
     */
    private Callback<ResponseBody> PicFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            ResponseBody responseBody = response.body();
            log("图片文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有图片文件" + response.message() + " " + responseBody.contentLength());
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapPiccheck.get("versionBean");
                            String filename = mCMD01Bean.getGhaDeviceType() + "Picture" + versionBean.getVersionName() + ".zip";
                            File file = resolveUpdateFile(path, filename);
                            boolean is = file.createNewFile();
                            if (is) {
                                log("图片文件创建成功");
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(responseBody.bytes());
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            log("图片文件写成功");
                            PicUpdateFilePaht = file.getAbsolutePath();
                            updateReal();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                log("图片联系服务器失败");
            }


        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            log("图片文件下载请求失败" + t.getMessage());
        }
    };


    private Total_BluetoothUpdateWorker total_bluetoothUpdateWorker;

    /**
     * Resolves the name against the directory and compares canonical paths. "a.zip" passes, while
     * "../a.zip" resolves outside the directory and throws IOException, so the download thread
     * writes nothing. The separator added to base stops a sibling directory whose name starts with
     * the same characters from passing the prefix test.
     */
    private static File resolveUpdateFile(String path, String filename) throws IOException {
        File dir = new File(path);
        File file = new File(dir, filename);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid update file name: " + filename);
        }
        return file;
    }

    /**
     * All three download threads may call this. Only the first call reaches the caller as
     * PRC_CANUPDATE, and update() then looks at every file present at that moment.
     */
    private void updateReal() {
        log("提示需要升级,并检查升级类型进行升级");
        if (!updateRuning) {
            updateRuning = true;
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_CANUPDATE, null));
        }
    }

    /**
     * Priority is MCU, then Bluetooth, then picture. The test is whether the file exists, so
     * deleting a file after install makes the next kind come first, and 0 means nothing is
     * pending.
     */
    private int checkUpdateType() {
        if (MCUUpdateFilePaht != null) {
            File file = new File(MCUUpdateFilePaht);
            if (file.exists()) {
                return 1;
            }
        }
        if (BluetoothUpdateFilePaht != null) {
            File file = new File(BluetoothUpdateFilePaht);
            if (file.exists()) {
                return 2;
            }
        }
        if (PicUpdateFilePaht != null) {
            File file = new File(PicUpdateFilePaht);
            if (file.exists()) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Blocked while a measurement is running, which fires PRC_TESTING; the caller can retry after
     * PRC_INITDATAFINISH. When no file exists it returns without firing any event.
     */
    public void update() {
        if (measureRuning) {
            log("正在检测中，请勿升级");
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_TESTING, null));
            return;
        }
        int u = checkUpdateType();
        if (u != 0)
            update1(u);

    }
    /**
     * MCU and picture installs go through the current test or self-test worker, so
     * initN_GlumeterWorker must have run. The worker's mode string differs from updateType: the
     * picture install passes "2" while updateType becomes 3. The Bluetooth install builds its own
     * Total_BluetoothUpdateWorker on the shared listener, so its progress and finish events go
     * through the same handler.
     */
    private void update1(int type) {
        if (type == 0) {// 没有需要升级的
            updateType = 0;
            return;
        } else if (type == 1) {
            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapMCUcheck.get("versionBean");
            updateType = 1;
            worker.update_start("1", authentication, new File(MCUUpdateFilePaht), versionBean.getMd5sum());
        } else if (type == 3) {
            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapPiccheck.get("versionBean");
            updateType = 3;
            worker.update_start("2", null, new File(PicUpdateFilePaht), versionBean.getMd5sum());
        } else if (type == 2) {//蓝牙升级
            updateType = 2;
            total_bluetoothUpdateWorker = new Total_BluetoothUpdateWorker(listener, context);
            total_bluetoothUpdateWorker.setDebug(debug);
            // Only the A03 and B03 device types start a Bluetooth install. For any other type
            // updateType becomes 2, but no worker call is made.
            if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                total_bluetoothUpdateWorker.update_A03(AbstractWorker.mBleRssiDevice, BluetoothUpdateFilePaht);
            } else if ("B03".equals(mCMD01Bean.getGhaDeviceType())) {
                total_bluetoothUpdateWorker.update_B03(AbstractWorker.mBleRssiDevice, BluetoothUpdateFilePaht);
            }
        }
    }

    //////////////////////
    private void log(String str) {
        if (debug) Log.e("W_S_GlumeterWorker", str);
    }

    /**
     * 初始化测试
     *
     * @param type 1-测试，2-自检
     */
    public void initN_GlumeterWorker(int type) {
        this.type = type;
        if (type == 1) {
            worker = glumeterWorker(debug);
        } else if (type == 2) {
            worker = selfTestWorker(debug);
        }
    }

    //扫描连接
    public void scan() {
        if (worker != null) {
            worker.scanConn();
        }
    }

    public void stopScan() {
        if (worker != null) {
            worker.stopScan();
        }
    }

    //连接设备
    public void connDevice(BleRssiDevice d) {
        if (worker != null) worker.conn(d);
    }

    //开始测试或者自检
    public void start() {
        if (type == 1 && !getCorrected) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
            return;
        }
        if (worker != null) {
            if (type == 1) {
                if (userInfo != null) {
                    Map map = getMap();
                    if (map == null || map.size() == 0) {
                        return;
                    }
                    try {
                        worker.configure(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                        W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_USER, null));
                        return;
                    }
                } else {
                    log("用户信息为空，没有获取到用户信息");
                }
            }
            worker.start();
            measureRuning = true;
        }
    }

    //取消测试或自检
    public void stop() {
        if (worker != null) worker.stop();
    }

    //断开连接
    public void disConn() {
        if (worker != null) worker.disConnect();
    }


    /**
     * 获取测试的Map
     *
     * @return
     */
    private Map getMap() {
        Map map = new HashMap();
        if (userInfo == null) {
            log("没有用户信息");
            return null;
        }
        map.put("userId", userInfo.getUserId());//用户id
        map.put("userName", userInfo.getUserName());//用户昵称
        map.put("age", userInfo.getAge());//用户年龄
        map.put("height", userInfo.getHeight());//用户身高
        map.put("weight", userInfo.getWeight());//用户体重
        map.put("diabetes", String.valueOf(userInfo.getDiabetes()));//糖尿病类别
        map.put("fpg", userInfo.getFpg());//空腹血糖
        map.put("meal", userInfo.getMeal());//用餐状态
        map.put("medication", userInfo.getMedication());//用药情况
        map.put("mealtime", userInfo.getMealtime());//用餐时间
        map.put("checkGlu", String.valueOf(userInfo.getFingerGlu()));//标定值
        map.put("checks", userInfo.getChecksNet());//所有类型的标定值
        return map;
    }


    //回调处理
    private void W_fireGlumeterEvent(GlumeterEvent event) {
        if (w_glumeterListener != null) {
            w_glumeterListener.onEvent(event);
        }
    }

    private void W_fireGlumeterEvent(W_GlumeterEvent w_glumeterEvent) {
        if (w_glumeterListener != null) {
            w_glumeterListener.onEvent(w_glumeterEvent);
        }
    }

    /**
     * Builds five flag characters: the first four mark drug types 1 to 4, and the last marks no
     * medication. For example, drugs with types 2 and 4 give "24", so the result is "01010"; an
     * empty list gives "00001". The types are joined with no separator, so each digit character is
     * tested separately.
     */
    private String getMedication(ArrayList<Drug> list) {
        if (list == null || list.size() == 0) {
            return "00001";
        }
        String s = checkDrug(list, 1);
        String a = "0", b = "0", c = "0", d = "0", e = "1";
        if (s.contains("1")) {
            a = "1";
            e = "0";
        }
        if (s.contains("2")) {
            b = "1";
            e = "0";
        }
        if (s.contains("3")) {
            c = "1";
            e = "0";
        }
        if (s.contains("4")) {
            d = "1";
            e = "0";
        }
        String stateMachine = a + b + c + d + e;
        return stateMachine;
    }

    /**
     * Returns the bracketed id list, for example ids 3 and 7 give "[3,7]". It returns null for an
     * empty list, so no id list is stored or sent.
     */
    private String getMedicationjs(ArrayList<Drug> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        String js = checkDrug(list, 2);
        return js;
    }

    /**
     * @param list 用药情况
     * @param sign 标记
     * @return
     */
    private String checkDrug(ArrayList<Drug> list, int sign) {
        if (sign != 1 && sign != 2) {
            return null;
        }
        StringBuilder stringBuilder1 = new StringBuilder();
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder1.append("[");
        for (int i = 0; i < list.size(); i++) {
            Drug d = list.get(i);
            if (i == list.size() - 1) {
                stringBuilder1.append(d.getId());
            } else {
                stringBuilder1.append(d.getId() + ",");
            }
            stringBuilder2.append(d.getDrugType());
        }
        stringBuilder1.append("]");
        if (sign == 1)
            return stringBuilder2.toString();
        return stringBuilder1.toString();
    }


    public boolean isDebug() {
        return debug;
    }

    /**
     * Logging changes at once, but existing workers keep the flag they were built with; only
     * workers built afterwards pick up the new value.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
