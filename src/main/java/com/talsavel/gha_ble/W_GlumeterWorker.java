/*
 * Connects a BLE glucose-meter library to a REST backend. It handles phone and SMS login, token
 * checks and refresh, creating and editing the user profile, paging through measurement history,
 * uploading raw measurement data and finger-blood values, and downloading and installing MCU,
 * Bluetooth and picture updates. Device events reach the inner listener, which translates or
 * relays them to the caller's W_GlumeterListener through W_fireGlumeterEvent. The usual order is:
 * constructor, configure (or sendSms and login), a chain of async callbacks ending in
 * getAllCorrected, then initN_GlumeterWorker, scan or connDevice, and start. Login state lives in
 * instance fields and in the "SaveInfo" preferences. The update flags and the history page counter
 * are static, so every instance in the process shares them.
 */
package com.talsavel.gha_ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.CMD01Bean;
import cn.com.heaton.blelibrary.packaging.bean.GluReault;
import cn.com.heaton.blelibrary.packaging.bean.OriginalDataBean;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.ctrl.AbstractWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterWorker;
import cn.com.heaton.blelibrary.packaging.ctrl.SelfTestWorker;
import cn.com.heaton.blelibrary.packaging.update.Total_BluetoothUpdateWorker;
import cn.com.heaton.blelibrary.packaging.update.bluetooth.ProgressBean;

import com.talsavel.gha_ble.Bean.InitTimeBean;
import com.talsavel.gha_ble.Bean.User;
import com.talsavel.gha_ble.Bean.UserInfo;
import com.talsavel.gha_ble.Bean.W_GluResult;
import com.talsavel.gha_ble.net.NetUtil;
import com.talsavel.gha_ble.net.update.CheckResponseResult;
import com.talsavel.gha_ble.net.update.NetworkUtil;
import com.talsavel.gha_ble.net.update.RegisterResponseResult;
import com.talsavel.gha_ble.net.update.ResponseResultUpdate;
import com.talsavel.gha_ble.net.userManager.AccountInfoResult;
import com.talsavel.gha_ble.net.userManager.AddUserResult;
import com.talsavel.gha_ble.net.userManager.BindPhoneNumberParam;
import com.talsavel.gha_ble.net.userManager.CheckTokenResult;
import com.talsavel.gha_ble.net.userManager.CreateUserInfoParam;
import com.talsavel.gha_ble.net.userManager.GetHistoricalRecordParam;
import com.talsavel.gha_ble.net.userManager.GetHistoricalRecordResult;
import com.talsavel.gha_ble.net.userManager.Metric;
import com.talsavel.gha_ble.net.userManager.RefreshTokenResult;
import com.talsavel.gha_ble.net.userManager.ResponseResult;
import com.talsavel.gha_ble.net.userManager.UpdateSelfTestParam;
import com.talsavel.gha_ble.net.userManager.UpdateUserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserInfoParam;
import com.talsavel.gha_ble.net.userManager.UserLoginParam;
import com.talsavel.gha_ble.net.userManager.UserLoginResult;
import com.talsavel.gha_ble.net.userManager.UserTestResultParam;
import com.talsavel.gha_ble.util.BuildConfigUtil;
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

public class W_GlumeterWorker {
    /**
     * Used only by log, which writes nothing unless debug is true.
     */
    protected static final String TAG = "W_GlumeterWorker";
    /**
     * Created only when a Bluetooth update starts in update1. It is closed on
     * PRC_BLUETOOTH_UPDATE_FINISH before the next pending update is tried.
     */
    private Total_BluetoothUpdateWorker total_bluetoothUpdateWorker;
    private Context context;
    /**
     * Created only when the constructor sees a non-empty network state. Most request helpers skip
     * their call when it is null. checkUpdate and the register and check callbacks call it
     * directly and rely on the same netstate test instead.
     */
    private NetUtil netUtil;
    private String phoneNumber;
    /**
     * Taken from configure and fed into MealUtil.getMealStateType and into UserInfo. netUpdate
     * later reads it back with Long.valueOf, so it has to hold a decimal number.
     */
    private String mealtime;
    private UserInfo userInfo;//用户信息
    private W_GlumeterListener w_glumeterListener;
    /**
     * Set only by a successful login or token refresh, and persisted by saveInfo. The token-check
     * path uses the separately loaded saveAccessToken and leaves this field untouched.
     */
    private String AccessToken;
    private String refreshToken;
    /**
     * Decimal strings taken from MealUtil.getMealStateType: meal from index 1 and eatType from
     * index 0 of the returned array.
     */
    private String meal;
    private String eatType;
    /**
     * accID comes from the login result or the bind-phone result. userId comes from the account
     * info or from user creation. Both are written to preferences by saveInfo, where 0 means "not
     * bound".
     */
    private int accID;
    private int userId;
    /**
     * Absolute paths filled by the download threads. checkUpdateType treats a path as pending only
     * while the file still exists, and a finished update deletes the file.
     */
    private String MCUUpdateFilePaht, PicUpdateFilePaht, BluetoothUpdateFilePaht;
    /**
     * 1 for a normal measurement and 2 for the self test, as set by initN_GlumeterWorker. start
     * passes user data to the worker only when this is 1.
     */
    private int type;//判断是普通测试 还是本机自检
    /**
     * Server id of the last raw-data upload, returned as a Double by Gson. setFingerGlu sends a
     * finger value only once this is non-null.
     */
    private Double updataId;
    private Double fingerGlu;//指尖血数据
    /**
     * Reset to false in the constructor. It controls logging, and it is copied into each worker
     * when that worker is created, so setDebug must be called before initN_GlumeterWorker or
     * update1 to reach them.
     */
    private boolean debug;
    private AbstractWorker worker;
    /**
     * Built on PRC_RESULT and sent again on PRC_INITDATAFINISH. It stays null if no result event
     * arrived before the finish event.
     */
    private W_GluResult gluResult;
    /**
     * Device info delivered with PRC_INITTIME. The update chain (checkUpdate, the register
     * callbacks, the download threads and update1) reads it to choose A03 or B03 endpoints and
     * file names.
     */
    private CMD01Bean mCMD01Bean;
    /**
     * Each map keeps the latest "versionBean" and "releaseNotesBean" from its check callback. The
     * download thread reads the version to name the file, and update1 reads it for the MD5 sum.
     */
    private Map<String, Object> mapMCUcheck = new HashMap<>();
    private Map<String, Object> mapBluetoothcheck = new HashMap<>();
    private Map<String, Object> mapPiccheck = new HashMap<>();
    /**
     * timeCMD limits checkUpdate to the first time sync in the process. measureRuning is true from
     * start until PRC_INITDATAFINISH and blocks update. updateRuning is only ever set to true in
     * this class, so updateReal fires PRC_CANUPDATE at most once per process.
     */
    private static volatile boolean timeCMD, measureRuning, updateRuning;
    //保存的用户数据
    private String saveAccessToken, savePhoneNumber, saveRefreshToken;
    private int saveAccId, saveUserId;
    /**
     * Code returned by MCUauthcallback and passed to the MCU update. Its request runs alongside
     * the file download, and nothing here waits for it.
     */
    private String authentication;
    /**
     * Empty or null means no network was found at construction. It is never re-checked afterwards,
     * so a worker built offline stays offline.
     */
    private String netstate;
    /**
     * Records which file the running update uses (1 MCU, 2 Bluetooth, 3 picture, 0 none), so the
     * completion handlers know which download to delete.
     */
    private static volatile int updateType;
    /**
     * Becomes true only when the calibration list loads successfully. start refuses to run until
     * then.
     */
    private boolean getCorrected = false;
    /**
     * Zero-based page to request next. Each non-empty page increments it; an empty page, an error
     * or a failure resets it to 0.
     */
    private static volatile int historicalRecordpageNumber;

    /**
     * The listener is assigned before the network check so that the NONET event raised here
     * already reaches the caller.
     */
    public W_GlumeterWorker(Context context, W_GlumeterListener w_glumeterListener) {
        this.context = context;
        this.w_glumeterListener = w_glumeterListener;
        debug = false;
        netstate = NetworkUtil.getNetworkState(context);//检查有无网
        if (!TextUtils.isEmpty(netstate)) {
            // NetUtil receives the network state string, and its debug output is forced off
            // whatever this worker's debug flag is.
            netUtil = new NetUtil(netstate);//有网才创建netUtil
            netUtil.setDebug(false);
        } else {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.NONET, null));//无网络时抛出事件让用户处理
        }
    }

    /**
     * Wraps a server error as NETERROR, with content made of the code and message joined by a
     * dash. For example, code 40100 with message "expired" gives "40100-expired".
     */
    private void returnError(int code, String message) {
        W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.NETERROR, code + "-" + message));
    }

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links, and the result must
     * start with the base path plus a separator. "../x.zip" is rejected, and so is a sibling
     * directory such as "files2" when the base is "files".
     */
    private static File fileInDir(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("invalid file name: " + name);
        }
        return file;
    }

    /***
     * 设置信息
     */
    public void configure(Map<String, Object> map) throws Exception {
        // Both keys must be present and must be Strings, otherwise IllegalArgumentException is
        // thrown before any network call. After that the method only starts async work: it loads
        // saved data and either checks the saved token or fires NOLOGIN.
        if (map.get("phoneNumber") == null) {
            throw new IllegalArgumentException("用户手机号(phoneNumber)为空(null)");
        } else {
            if (map.get("phoneNumber") instanceof String) {
                this.phoneNumber = (String) map.get("phoneNumber");
            } else {
                throw new IllegalArgumentException("用户手机号(phoneNumber)非字符串类型");
            }
        }
        if (map.get("mealtime") == null) {
            throw new IllegalArgumentException("用户用餐时间(mealtime)为空(null)");
        } else {
            if (map.get("mealtime") instanceof String) {
                this.mealtime = (String) map.get("mealtime");
            } else {
                throw new IllegalArgumentException("用户用餐时间(mealtime)非字符串类型");
            }
        }
        querySaveInfo();//查看本地是否有保存
        // The comparison ignores case. With nothing saved, savePhoneNumber is null and
        // equalsIgnoreCase returns false, so a first run always asks for login.
        if (phoneNumber.equalsIgnoreCase(savePhoneNumber)) {
            checkToken(saveAccessToken);//判断保存的Token是否有效
        } else {//号码改变了需要登录
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.NOLOGIN, null));
        }
    }

    /***
     * 获取保存的用户信息
     */
    private void querySaveInfo() {
        // The defaults are null for strings and 0 for ids. The rest of the class treats 0 as "no
        // user or account".
        SharedPreferences sharedPreferences = context.getSharedPreferences("SaveInfo", Context.MODE_PRIVATE);
        savePhoneNumber = sharedPreferences.getString("savePhoneNumber", null);
        saveAccId = sharedPreferences.getInt("saveAccId", 0);
        saveUserId = sharedPreferences.getInt("saveUserId", 0);
        saveAccessToken = sharedPreferences.getString("saveAccessToken", null);
        saveRefreshToken = sharedPreferences.getString("saveRefreshToken", null);
        log("保存的信息：" + savePhoneNumber + " " + saveAccId + " " + saveUserId);
    }

    /***
     * 保存用户信息
     */
    private void saveInfo() {
        log("准备保存的信息：" + phoneNumber + " " + accID + " " + userId);
        SharedPreferences.Editor edit = context.getSharedPreferences("SaveInfo", Context.MODE_PRIVATE).edit();
        // Every key is committed on its own, synchronously. Because the same editor is reused,
        // each commit also re-applies the earlier puts. Null tokens are stored as null.
        edit.putString("savePhoneNumber", phoneNumber).commit();
        edit.putInt("saveAccId", accID).commit();
        edit.putInt("saveUserId", userId).commit();
        edit.putString("saveAccessToken", AccessToken).commit();
        edit.putString("saveRefreshToken", refreshToken).commit();
    }


    private void sendSms(String phoneNumber) {
        if (netUtil != null) {
            // The outcome arrives in callbackSendSMS: SMSSUCCESS on code 20000, NETERROR for other
            // codes, SMSFAIL on transport failure.
            netUtil.sendSms(phoneNumber, this.callbackSendSMS);
        }
    }

    public void sendSms() {
        // Uses the number stored by configure. Called before configure, it passes null to the
        // helper.
        sendSms(phoneNumber);
    }

    public void login(String smsAuthenticationCode) {
        // The code format is checked locally first, and a bad code fires VCERROR without
        // contacting the server. Without a prior configure the method returns silently.
        if (!NumberUtil.isVerificationCode(smsAuthenticationCode)) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.VCERROR, null));
        } else {
            if (phoneNumber == null) return;
            UserLoginParam userLoginParam = new UserLoginParam();
            // Long.parseLong throws NumberFormatException for any non-digit character, such as a
            // leading "+".
            userLoginParam.setIdentifier(Long.parseLong(phoneNumber));
            userLoginParam.setCredential(smsAuthenticationCode);
            userLoginParam.setIdentityType("phone");
            if (netUtil != null) {
                netUtil.login(userLoginParam, this.callbackLogin);
            }
        }
    }

    //检查Token
    private void checkToken(String token) {
        // The callback decides what happens next: a valid token leads straight to loading the
        // user, and an invalid one triggers a refresh with the saved refresh token.
        if (netUtil != null) {
            netUtil.checkToken(token, this.callbackCheckToken);
        }
    }

    //刷新Token
    private void refreshToken(String refreshToken) {
        if (netUtil != null) {
            netUtil.refreshToken(refreshToken, this.callbackRefreshToken);
        }
    }

    //账号未绑定时将手机号与账号绑定
    private void bindPhoneNumber(String AccessToken, int id) {
        // Reached from callbackLogin when the login result has no account id. The login result id
        // is sent as the account id, and the phone number is sent as both number and identifier.
        BindPhoneNumberParam bindPhoneNumberParam = new BindPhoneNumberParam();
        bindPhoneNumberParam.setId(id);
        bindPhoneNumberParam.setPhoneNumber(Long.parseLong(phoneNumber));
        bindPhoneNumberParam.setIdentifier(Long.parseLong(phoneNumber));
        bindPhoneNumberParam.setIdentityType("phone");
        if (netUtil != null) {
            netUtil.bindPhoneNumber(AccessToken, bindPhoneNumberParam, this.callbackbindPhoneNumber);
        }
    }

    /***
     * 检查用户信息
     */
    public void checkUserInfo(Map<String, Object> map) throws Exception {
        String userName, gender, height, weight, diabetes, fpg, medication, birthday;
        // Every field except medication is required, so any missing key, non-String value or
        // out-of-range value throws IllegalArgumentException. The whole map is therefore validated
        // before anything is sent.
        if (map.get("userName") == null) {
            throw new IllegalArgumentException("用户名(userName)为空(null)");
        } else {
            if (map.get("userName") instanceof String) {
                userName = (String) map.get("userName");
            } else {
                throw new IllegalArgumentException("用户名(userName)非字符串类型");
            }
        }
        if (map.get("birthday") == null) {
            throw new IllegalArgumentException("用户出生日期(birthday)为空(null)");
        } else {
            if (map.get("birthday") instanceof String) {
                birthday = (String) map.get("birthday");
                if (!NumberUtil.isBirthday(birthday)) {
                    throw new IllegalArgumentException("用户出生日期(birthday)为非法类型");
                }
                // Age is capped at 99 before the adult check. A computed age of 120 becomes 99 and
                // passes, while 17 throws.
                Integer age = NumberUtil.getAge(birthday);
                age = age > 99 ? 99 : age;
                if (age >= 18) {
                } else {
                    throw new IllegalArgumentException("用户年龄(age)小于18，未成年人不可检测");
                }
            } else {
                throw new IllegalArgumentException("用户出生日期(birthday)非字符串类型");
            }
        }
        if (map.get("gender") == null) {
            throw new IllegalArgumentException("用户性别(gender)为空(null)");
        } else {
            if (map.get("gender") instanceof String) {
                String string = (String) map.get("gender");
                if (NumberUtil.isgender(string)) {
                    gender = string;
                } else {
                    throw new IllegalArgumentException("用户性别(gender)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户性别(gender)非字符串类型");
            }
        }
        if (map.get("height") == null) {
            throw new IllegalArgumentException("用户身高(height)为空(null)");
        } else {
            if (map.get("height") instanceof String) {
                String string = (String) map.get("height");
                if (NumberUtil.isNumeric(string)) {
                    height = string;
                    // The accepted range is 130 to 210 inclusive: "175" passes and "129" throws.
                    // Integer.valueOf is safe to call here only because isNumeric already accepted
                    // the string.
                    Integer integer = Integer.valueOf(height);
                    if (integer >= 130 && integer <= 210) {
                    } else {
                        throw new IllegalArgumentException("用户身高(height)超出正常范围(120-250cm)");
                    }
                } else {
                    throw new IllegalArgumentException("用户身高(height)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户身高(height)非字符串类型");
            }
        }
        if (map.get("weight") == null) {
            throw new IllegalArgumentException("用户体重(weight)为空(null)");
        } else {
            if (map.get("weight") instanceof String) {
                String string = (String) map.get("weight");
                if (NumberUtil.isNumeric(string)) {
                    weight = string;
                    Integer integer = Integer.valueOf(weight);
                    // The accepted range is 30 to 150 inclusive, so "30" and "150" both pass.
                    if (integer >= 30 && integer <= 150) {
                    } else {
                        throw new IllegalArgumentException("用户体重(weight)超出正常范围(30-150kg)");
                    }
                } else {
                    throw new IllegalArgumentException("用户体重(weight)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户体重(weight)非字符串类型");
            }
        }
        if (map.get("diabetes") == null) {
            throw new IllegalArgumentException("用户糖尿病类型(diabetes)为空(null)");
        } else {
            if (map.get("diabetes") instanceof String) {
                String string = (String) map.get("diabetes");
                if (NumberUtil.isDiabetes(string)) {
                    diabetes = string;
                } else {
                    throw new IllegalArgumentException("用户糖尿病类型(diabetes)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户糖尿病类型(diabetes)非字符串类型");
            }
        }
        if (map.get("fpg") == null) {
            throw new IllegalArgumentException("用户空腹血糖(fpg)为空(null)");
        } else {
            if (map.get("fpg") instanceof String) {
                String string = (String) map.get("fpg");
                if (NumberUtil.isDoubleOrFloat(string)) {
                    fpg = string;
                    Double aDouble = Double.valueOf(fpg);
                    // Bounds are inclusive: "3.0" and "20.9" pass, while "2.9" and "21" throw.
                    if (aDouble >= 3 && aDouble <= 20.9) {
                    } else {
                        throw new IllegalArgumentException("用户空腹血糖(fpg)超出正常范围(3.0-20.9)");
                    }
                } else {
                    throw new IllegalArgumentException("用户空腹血糖(fpg)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户空腹血糖(fpg)非字符串类型");
            }
        }
        if (map.get("medication") == null) {
            // Medication is the one optional field, and a missing value is carried as null.
            medication = null;
        } else {
            if (map.get("medication") instanceof String) {
                medication = (String) map.get("medication");
            } else {
                throw new IllegalArgumentException("用户用药情况(medication)非字符串类型");
            }
        }
        UserInfo userInfo = new UserInfo();
        // Marked as not fetched from the network. The object is only local here, because the
        // profile the worker uses is rebuilt from the server reply in callbackrelateUserAndAcc.
        userInfo.setNetGet(false);
        userInfo.setUserName(userName);
        userInfo.setBrithday(birthday);
        userInfo.setGender(Integer.valueOf(gender));
        userInfo.setDiabetes(Integer.valueOf(diabetes));
        userInfo.setHeight(Integer.valueOf(height));
        userInfo.setWeight(Integer.valueOf(weight));
        userInfo.setFpg(Double.valueOf(fpg));
        userInfo.setMedication(medication);
        // Submission needs both a network and an AccessToken. AccessToken is set only by
        // callbackLogin and callbackRefreshToken, so without one of those the profile is validated
        // but never sent.
        if (!TextUtils.isEmpty(netstate)) {
            if (AccessToken != null) {
                createUserNew(AccessToken, userInfo);//在有网的情况下将创建用户信息提交网络，并显示
            }
        }
    }

    /***
     * 创建用户信息
     */
    private void createUserNew(String AccessToken, UserInfo userInfo) {
        // Maps the local profile onto the create-user request, converting the birthday string to a
        // timestamp. The reply goes to callbackcreateUserNew, which reads the new user id and
        // links it to accID.
        CreateUserInfoParam addUserParam = new CreateUserInfoParam();
        addUserParam.setAccountInfoId(accID);
        addUserParam.setUserGender(userInfo.getGender());
        addUserParam.setUserNickname(userInfo.getUserName());
        addUserParam.setUserHeight(userInfo.getHeight());
        addUserParam.setUserWeight(userInfo.getWeight());
        addUserParam.setUserDiagnoseType(userInfo.getDiabetes());
        addUserParam.setUserUsedDurg(userInfo.getMedication());
        addUserParam.setUserFpg(userInfo.getFpg());
        addUserParam.setUserBirthday(NumberUtil.dateToTimestamp(userInfo.getBrithday()));
        addUserParam.setAppVersion("A03_1014");
        if (netUtil != null) {
            netUtil.createUserNew(AccessToken, addUserParam, this.callbackcreateUserNew);
        }
    }

    /***
     * 关联用户和账号
     */
    private void relateUserAndAcc(int accID, int userId, String accessToken) {
        // The link request uses the account id and user id from the earlier steps. Its callback
        // builds the in-memory profile, saves login data and requests calibrations.
        if (netUtil != null) {
            netUtil.relateUserAndAcc(accID, userId, accessToken, this.callbackrelateUserAndAcc);
        }
    }

    /**
     * The account id travels as a String. The callback reads the user bound to that account and
     * either asks the caller to create one or loads it.
     */
    private void getAccountInfo(String AccessToken, String accId) {
        if (netUtil != null) {
            netUtil.getAccountInfo(AccessToken, accId, this.callbackAccountInfo);
        }
    }

    private void getUserInfo(String AccessToken, int userId) {
        if (netUtil != null) {
            netUtil.getUserInfo(AccessToken, userId, this.callbackGetUserInfo);
        }
    }

    /**
     * Both callers pass the user id from a server result. The callback stores the returned list as
     * the profile's calibrations and sets getCorrected.
     */
    private void getAllCorrected(long deviceSn) {
        if (netUtil != null) {
            netUtil.getAllCorrected(deviceSn, this.callbackGetAllCorrected);
        }
    }

    /***
     * 获取用户数据
     */
    public void getUserInfo() {
        // Only saved data is used, and both a saved user id and a saved token are required.
        // Otherwise nothing is sent and no event is fired.
        querySaveInfo();
        if (saveUserId != 0 && saveAccessToken != null) {
            getUserInfo(saveAccessToken, saveUserId);
        }
    }

    /***
     * 修改用户信息
     */
    public void updateUserInfo(Map<String, Object> map) {
        String userName, gender, height, weight, diabetes, fpg, medication, birthday;
        // This is a partial update: absent keys stay null in the request. Height and weight are
        // only checked to be numeric, with no range; birthday, fpg, gender and diabetes are
        // checked as in checkUserInfo.
        if (map.get("userName") == null) {
            userName = null;
        } else {
            if (map.get("userName") instanceof String) {
                userName = (String) map.get("userName");
            } else {
                throw new IllegalArgumentException("用户名(userName)非字符串类型");
            }
        }
        if (map.get("birthday") == null) {
            birthday = null;
        } else {
            if (map.get("birthday") instanceof String) {
                birthday = (String) map.get("birthday");
                if (!NumberUtil.isBirthday(birthday)) {
                    throw new IllegalArgumentException("用户出生日期(birthday)为非法类型");
                }
                Integer age = NumberUtil.getAge(birthday);
                age = age > 99 ? 99 : age;
                if (age >= 18) {
                } else {
                    throw new IllegalArgumentException("用户年龄(age)小于18，未成年人不可检测");
                }
            } else {
                throw new IllegalArgumentException("用户出生日期(birthday)非字符串类型");
            }
        }
        if (map.get("gender") == null) {
            gender = null;
        } else {
            if (map.get("gender") instanceof String) {
                String string = (String) map.get("gender");
                if (NumberUtil.isgender(string)) {
                    gender = string;
                } else {
                    throw new IllegalArgumentException("用户性别(gender)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户性别(gender)非字符串类型");
            }
        }
        if (map.get("height") == null) {
            height = null;
        } else {
            if (map.get("height") instanceof String) {
                String string = (String) map.get("height");
                if (NumberUtil.isNumeric(string)) {
                    height = string;
                } else {
                    throw new IllegalArgumentException("用户身高(height)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户身高(height)非字符串类型");
            }
        }
        if (map.get("weight") == null) {
            weight = null;
        } else {
            if (map.get("weight") instanceof String) {
                String string = (String) map.get("weight");
                if (NumberUtil.isNumeric(string)) {
                    weight = string;
                } else {
                    throw new IllegalArgumentException("用户体重(weight)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户体重(weight)非字符串类型");
            }
        }
        if (map.get("diabetes") == null) {
            diabetes = null;
        } else {
            if (map.get("diabetes") instanceof String) {
                String string = (String) map.get("diabetes");
                if (NumberUtil.isDiabetes(string)) {
                    diabetes = string;
                } else {
                    throw new IllegalArgumentException("用户糖尿病类型(diabetes)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户糖尿病类型(diabetes)非字符串类型");
            }
        }

        if (map.get("fpg") == null) {
            fpg = null;
        } else {
            if (map.get("fpg") instanceof String) {
                String string = (String) map.get("fpg");
                if (NumberUtil.isDoubleOrFloat(string)) {
                    fpg = string;
                    Double aDouble = Double.valueOf(fpg);
                    if (aDouble >= 3 && aDouble <= 20.9) {
                    } else {
                        throw new IllegalArgumentException("用户空腹血糖(fpg)超出正常范围(3.0-20.9)");
                    }
                } else {
                    throw new IllegalArgumentException("用户空腹血糖(fpg)为非法类型");
                }
            } else {
                throw new IllegalArgumentException("用户空腹血糖(fpg)非字符串类型");
            }
        }
        if (map.get("medication") == null) {
            medication = null;
        } else {
            if (map.get("medication") instanceof String) {
                medication = (String) map.get("medication");
            } else {
                throw new IllegalArgumentException("用户用药情况(medication)非字符串类型");
            }
        }
        UpdateUserInfoParam param = new UpdateUserInfoParam();
        // Preferences are reloaded first, so the saved user id and token are the ones used,
        // whatever the in-memory fields hold.
        querySaveInfo();
        param.setId(saveUserId);
        // Each present string is converted to the request's numeric type, and each absent one
        // stays null. For example, height "170" becomes 170.0.
        param.setUserGender(gender == null ? null : Integer.valueOf(gender));
        param.setUserNickname(userName);
        param.setUserHeight(height == null ? null : Double.valueOf(height));
        param.setUserWeight(weight == null ? null : Double.valueOf(weight));
        param.setUserDiagnoseType(diabetes == null ? null : Integer.valueOf(diabetes));
        param.setUserUsedDurg(medication);
        param.setUserFpg(fpg == null ? null : Double.valueOf(fpg));
        // The birthday is set only when one was given, so an absent birthday leaves the request's
        // default in place.
        if (birthday != null) param.setUserBirthday(NumberUtil.dateToTimestamp(birthday));
        param.setUserSyncVec(1);
        if (this.netUtil != null) {
            this.netUtil.updateUserInfo(saveAccessToken, param, this.callbackUpdateUserInfo);
        }
    }

    /**
     * Request reused for every page of one query. Only the page number changes between calls, so a
     * new query started mid-paging replaces the range for the pages that follow.
     */
    GetHistoricalRecordParam body;

    /***
     * 用户查看血糖检测历史记录
     * @param startTime
     * @param endTime
     */
    public void getHistoricalRecord(String startTime, String endTime) {
        // Nothing happens unless both times are given. Paging starts at the static page counter,
        // which is 0 unless an earlier run is still in progress. Each page holds up to 100
        // records.
        if (startTime != null && endTime != null) {
            querySaveInfo();
            body = new GetHistoricalRecordParam();
            body.setUserId(saveUserId);
            body.setStartTime(NumberUtil.timeToTimestamp(startTime));
            body.setEndTime(NumberUtil.timeToTimestamp(endTime));
            body.setPageSize(100);
            getHistoricalRecord(historicalRecordpageNumber);
        }
    }

    private void getHistoricalRecord(int pageNum) {
        if (this.netUtil != null) {
            // The page number is set on the shared body just before sending. The method must not
            // be called before the public overload has created body.
            body.setPageNum(pageNum);
            this.netUtil.getHistoricalRecord(saveAccessToken, body, this.callbackGetHistoricalRecord);
        }
    }

    /***
     * 获取服务器用户信息
     */
    private void netGetUserID(UserInfo userInfo) {
        // Builds a create-user request from a UserInfo, sending height and weight as doubles when
        // present, and sends it without a token. The reply is handled by callbackcreateUser.
        UserInfoParam param = new UserInfoParam();
        param.setUserName(userInfo.getUserName());
        param.setUserPhone(userInfo.getPhoneNumber());
        param.setUserHeight(userInfo.getHeight() == null ? null : Double.valueOf(userInfo.getHeight()));
        param.setUserWeight(userInfo.getWeight() == null ? null : Double.valueOf(userInfo.getWeight()));
        param.setUserDiagnoseType(userInfo.getDiabetes());
        param.setUserUsedDurg(userInfo.getMedication());
        param.setUserFpg(userInfo.getFpg());
        param.setAppVersion(BuildConfigUtil.getVersionCode());
        if (this.netUtil != null) {
            this.netUtil.createUser1(param, this.callbackcreateUser);
        }
    }

    /***
     * 网络更新原始数据
     */
    private void netUpdate(OriginalDataBean originalDataBean) {
        // Turns one device data file into a Metric, serialised with Gson, and sends it together
        // with the raw bytes and the device serial. It reads eatType and mealtime from the
        // userInfo field, so that field must already be loaded.
        if (originalDataBean == null) return;
        Metric metric = new Metric();
        metric.setUserId(Double.valueOf(originalDataBean.getUserID()).intValue());
        // The measurement time is expected in a format with a hyphen between hour and minute, for
        // example "…-10 14-05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        Date date = null;
        try {
            date = sdf.parse(originalDataBean.getMeasureTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        metric.setTime(date.getTime());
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
        metric.setEatType(Integer.valueOf(userInfo.getEatType()));
        metric.setHeight(Double.valueOf(originalDataBean.getHeight()));
        metric.setWeight(Double.valueOf(originalDataBean.getWeight()));
        metric.setFpg(Double.valueOf(originalDataBean.getFpg()));
        metric.setDiabetes(Integer.valueOf(originalDataBean.getDiabetes()));
        metric.setMedicine(originalDataBean.getMedication());
        metric.setClientAppType(2);
        // The metric is sent as a JSON string inside the request rather than as a nested object.
        String string = new Gson().toJson(metric);
        UserTestResultParam param = new UserTestResultParam();
        param.setUserId(metric.getUserId());
        param.setMealTime(Long.valueOf(userInfo.getMealtime()));
        param.setDeviceSn(originalDataBean.getDeviceID());
        // The raw bytes are turned into text using the platform default charset.
        param.setRawData(new String(originalDataBean.getOriginalData()));
        param.setTest_data(string);
        param.setAppVersion(BuildConfigUtil.getVersionCode());
        if (this.netUtil != null) {
            this.netUtil.UpdateData(param, this.callbackUpdateData);
        }
    }


    /***
     * 提交指尖血
     *
     * @param finggerData
     */
    public void setFingerGlu(Double finggerData) {
        // The value is kept even when it is not sent. It goes out only when a raw upload has
        // already returned an id in updataId, and this branch tests netstate for null only.
        this.fingerGlu = finggerData;
        if (netstate != null) {
            if (netUtil != null && updataId != null && fingerGlu != null) {
                netUtil.UpdateFingerGluData(updataId.intValue(), fingerGlu, this.updateFingerGluCallback);
            }
        }
    }

    /***
     * 提交本机自检
     *
     * @param selfTest
     */
    public void updateSelfTest(String selfTest) {
        // Requires network, a saved token and a loaded userInfo profile, otherwise the self-test
        // result is dropped silently. savePhoneNumber goes through Long.parseLong, so it must hold
        // digits only.
        querySaveInfo();
        if (netUtil != null && saveAccessToken != null && userInfo != null) {
            UpdateSelfTestParam param = new UpdateSelfTestParam();
            param.setUserInfoId(saveUserId);
            param.setPhoneNumber(Long.parseLong(savePhoneNumber));
            param.setTimeStr(new Date().toString());
            param.setTransMsgVec("V1.2");
            param.setAppVersion("A03_1014");
            param.setBtMsgVec(0);
            param.setDevicePhoneVec(" ");
            param.setUserName(userInfo.getUserName());
            param.setBirthdayStr(NumberUtil.birthdayToTime(userInfo.getBrithday()));
            param.setGender(userInfo.getGender());
            param.setHeight(userInfo.getHeight());
            param.setWeight(userInfo.getWeight());
            param.setUsedDrugs(userInfo.getMedication());
            param.setUserFpg(userInfo.getFpg());
            param.setUserDiagnoseType(userInfo.getDiabetes());
            param.setResult(selfTest);
            netUtil.updateSelfTest(saveAccessToken, param, this.callbackUpdateSelfTest);
        }
    }

    /***
     * 正常检测使用
     */
    private AbstractWorker glumeterWorker(boolean debug) {
        // Both worker types get the same inner listener, so measurement and self-test events all
        // pass through the same onEvent.
        GlumeterWorker glumeterWorker = new GlumeterWorker(listener, context);
        glumeterWorker.setDebug(debug);
        return glumeterWorker;
    }


    /**
     * 自检使用
     */
    private AbstractWorker selfTestWorker(boolean debug) {
        SelfTestWorker selfTestWorker = new SelfTestWorker(listener, context);
        selfTestWorker.setDebug(debug);
        return selfTestWorker;
    }

    /****
     * 同步时间后检查更新
     */
    private void checkUpdate() {
        // Runs only when a network was found. A03 and B03 devices register MCU and Bluetooth
        // endpoints for their own type, and the picture registration is sent for every device
        // type. Each registration starts its own independent register, check and download chain.
        if (!TextUtils.isEmpty(netstate)) {
            String GhaDeviceType = mCMD01Bean.getGhaDeviceType();
            if ("A03".equals(GhaDeviceType)) {
                //注册3种类型硬件产品
                netUtil.A03MCURegister(mCMD01Bean.getDeviceID(), MCURegistercallback);
                netUtil.A03BluetoothRegister(mCMD01Bean.getDeviceID(), BluetoothRegistercallback);
            } else if ("B03".equals(GhaDeviceType)) {
                //注册3种类型硬件产品
                netUtil.B03MCURegister(mCMD01Bean.getDeviceID(), MCURegistercallback);
                netUtil.B03BluetoothRegister(mCMD01Bean.getDeviceID(), BluetoothRegistercallback);
            }
            netUtil.PicRegister(mCMD01Bean.getDeviceID(), PicRegistercallback);
        }

    }


    //##############################################################################################
    //##############################################################################################
    //##############################################################################################
    //网络请求回调
    //得到服务器给出的手机验证码
    private Callback<ResponseResult> callbackSendSMS = new Callback<ResponseResult>() {
        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            // Only HTTP-success responses are looked at, and other responses raise no event.
            // Within a body, 20000 is the success code used by every userManager callback in this
            // class.
            if (response.isSuccessful()) {
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    log("请求发送短信验证码成功");
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.SMSSUCCESS, null));
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("请求发送短信验证码失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.SMSFAIL, null));
        }
    };

    //用户发送手机验证码，获取登录信息及相应TOKEN
    private Callback<ResponseResult<UserLoginResult>> callbackLogin = new Callback<ResponseResult<UserLoginResult>>() {
        @Override
        public void onResponse(Call<ResponseResult<UserLoginResult>> call, Response<ResponseResult<UserLoginResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<UserLoginResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("登录成功");
                    if (body.getData() instanceof UserLoginResult) {
                        UserLoginResult result = body.getData();
                        if (result == null) {
                            log("登录请求结果为空");
                        } else {
                            log(result.toString());
                            // Both tokens are kept in memory only at this point. They are
                            // persisted later by saveInfo, from callbackAccountInfo or after
                            // account linking.
                            AccessToken = result.getAccessToken();
                            refreshToken = result.getRefreshToken();
                            // An account id of 0 means the phone is not bound to an account yet.
                            // Binding comes first and ends in a CREATEUSER event. Otherwise the
                            // account info is fetched to find its user.
                            if (result.getAccid() == 0) {
                                bindPhoneNumber(AccessToken, result.getId());//绑定账号和电话号码
                            } else {
                                accID = result.getAccid();
                                getAccountInfo(AccessToken, String.valueOf(accID));
                            }
                        }
                    } else {
                        log("登录请求结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<UserLoginResult>> call, Throwable t) {
            log("登录失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.LOGINFAIL, null));
        }
    };

    //检查Token
    private Callback<ResponseResult<CheckTokenResult>> callbackCheckToken = new Callback<ResponseResult<CheckTokenResult>>() {
        @Override
        public void onResponse(Call<ResponseResult<CheckTokenResult>> call, Response<ResponseResult<CheckTokenResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<CheckTokenResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("检查Token成功");
                    if (body.getData() instanceof CheckTokenResult) {
                        CheckTokenResult result = body.getData();
                        if (result == null) {
                            log("检查Token结果为空");
                        } else {
                            log(result.toString());
                            // A valid token goes straight to loading the saved user. An invalid
                            // one triggers a refresh with the saved refresh token. The AccessToken
                            // field stays as it was on this path.
                            if (result.isResult())
                                getUserInfo(saveAccessToken, saveUserId);//检查成功就直接查询用户信息
                            else
                                refreshToken(saveRefreshToken);//刷新Token
                        }
                    } else {
                        log("检查Token结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<CheckTokenResult>> call, Throwable t) {
            log("检查Token失败");
            returnError(0, "网络请求失败");
        }
    };


    //刷新Token
    private Callback<ResponseResult<RefreshTokenResult>> callbackRefreshToken = new Callback<ResponseResult<RefreshTokenResult>>() {
        @Override
        public void onResponse(Call<ResponseResult<RefreshTokenResult>> call, Response<ResponseResult<RefreshTokenResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<RefreshTokenResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("刷新Token成功");
                    if (body.getData() instanceof RefreshTokenResult) {
                        RefreshTokenResult result = body.getData();
                        if (result == null) {
                            log("刷新Token结果为空");
                        } else {
                            log(result.toString());
                            AccessToken = result.getAccess_token();
                            refreshToken = result.getRefresh_token();
                            // The saved ids are copied into the live fields before saveInfo,
                            // because saveInfo writes the live fields. Without this copy, the new
                            // tokens would be stored with account and user id 0.
                            accID = saveAccId;
                            userId = saveUserId;
                            saveInfo();//保存信息
                            getUserInfo(AccessToken, saveUserId);//刷新成功就直接查询用户信息
                        }
                    } else {
                        log("刷新Token结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {//刷新失败，需要重新登录
                    // Any non-success code from refresh means the saved session is unusable.
                    // DISABLEDLOGIN tells the caller to run sendSms and login again.
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.DISABLEDLOGIN, null));//token失效需要重新登录
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<RefreshTokenResult>> call, Throwable t) {
            log("刷新Token失败");
            returnError(0, "网络请求失败");
        }
    };

    //将手机号和账号绑定
    private Callback<ResponseResult<AccountInfoResult>> callbackbindPhoneNumber = new Callback<ResponseResult<AccountInfoResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<AccountInfoResult>> call, Response<ResponseResult<AccountInfoResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<AccountInfoResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("绑定手机号成功");
                    if (body.getData() instanceof AccountInfoResult) {
                        AccountInfoResult result = body.getData();
                        if (result == null) {
                            log("绑定手机号结果为空");
                        } else {
                            log(result.toString());
                            // The new account id is kept for createUserNew. CREATEUSER asks the
                            // caller to collect a profile and pass it to checkUserInfo.
                            accID = result.getId();
                            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CREATEUSER, null));
                        }
                    } else {
                        log("绑定手机号结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<AccountInfoResult>> call, Throwable t) {
            // A transport failure here is only logged, and the caller receives no event.
            log("绑定手机号失败");
        }
    };

    //创建用户信息
    private Callback<ResponseResult> callbackcreateUserNew = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    log("创建用户成功");
                    // The untyped body is parsed by Gson, which turns JSON numbers into Double.
                    // intValue drops any fraction, so 123.0 becomes user id 123.
                    Double data = (Double) body.getData();
                    userId = data.intValue();
                    relateUserAndAcc(accID, userId, AccessToken);//关联账号信息
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("创建用户失败");
        }
    };

    //关联用户信息和账号信息
    private Callback<ResponseResult<AddUserResult>> callbackrelateUserAndAcc = new Callback<ResponseResult<AddUserResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<AddUserResult>> call, Response<ResponseResult<AddUserResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<AddUserResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("关联用户信息和账号信息成功");
                    if (body.getData() instanceof AddUserResult) {
                        AddUserResult result = body.getData();
                        if (result == null) {
                            log("关联用户信息和账号信息结果为空");
                        } else {
                            log(result.toString());
                            // Marked as fetched from the network so that getMap accepts this
                            // profile for start. When the server has no medicine value, a fixed
                            // default code is stored instead.
                            userInfo = new UserInfo();
                            userInfo.setNetGet(true);
                            userInfo.setUserId(String.valueOf(result.getId()));
                            userInfo.setPhoneNumber(result.getUserPhone());
                            userInfo.setUserName(result.getUserNickname());
                            userInfo.setHeight(result.getUserHeight().intValue());
                            userInfo.setWeight(result.getUserWeight().intValue());
                            userInfo.setAge(NumberUtil.getAge(result.getUserBirthday()));
                            userInfo.setDiabetes(result.getUserDiagnoseType());
                            userInfo.setMedication(result.getMedicine() == null ? "00001" : result.getMedicine());
                            userInfo.setFpg(result.getUserFpg());
                            userInfo.setChecksNet(result.getCorrects());
                            // The meal-state pair comes from the diagnose type and the configured
                            // mealtime. Index 1 is stored as meal and index 0 as eatType, both as
                            // decimal strings.
                            int[] mealStateType = MealUtil.getMealStateType(result.getUserDiagnoseType(), mealtime);
                            meal = "" + mealStateType[1];
                            eatType = "" + mealStateType[0];
                            userInfo.setMeal(meal);
                            userInfo.setEatType(eatType);
                            userInfo.setMealtime(mealtime);
                            userInfo.setGender(result.getUserGender());
                            // Persisting here keeps the phone number, tokens, account id and user
                            // id, so a later configure with the same phone can take the
                            // token-check path.
                            saveInfo();//保存用户信息
                            getAllCorrected(result.getId());
                        }
                    } else {
                        log("检查Token结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<AddUserResult>> call, Throwable t) {
            log("关联用户信息和账号信息失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CREATEUSERFAIL, null));
        }
    };


    //查询并匹配账号信息
    private Callback<ResponseResult<AccountInfoResult>> callbackAccountInfo = new Callback<ResponseResult<AccountInfoResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<AccountInfoResult>> call, Response<ResponseResult<AccountInfoResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<AccountInfoResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("请求账号信息成功");
                    if (body.getData() instanceof AccountInfoResult) {
                        AccountInfoResult result = body.getData();
                        if (result == null) {
                            log("请求账号信息结果为空");
                        } else {
                            log(result.toString());
                            // The bound user id is read from the account. A value of 0 sends the
                            // caller to create a user. Otherwise the user is loaded and the login
                            // data is saved.
                            userId = result.getUserInfoIdA03();
                            if (userId == 0) {//账号没有绑定用户需要重新跳转到创建用户页面
                                W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.CREATEUSER, null));
                            } else {
                                getUserInfo(AccessToken, userId);
                                saveInfo();//保存用户信息
                            }
                        }
                    } else {
                        log("请求账号信息结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<AccountInfoResult>> call, Throwable t) {
            log("请求账号信息失败");
        }
    };

    //匹配用户信息
    private Callback<ResponseResult<AddUserResult>> callbackGetUserInfo = new Callback<ResponseResult<AddUserResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<AddUserResult>> call, Response<ResponseResult<AddUserResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<AddUserResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("请求用户信息成功");
                    if (body.getData() instanceof AddUserResult) {
                        AddUserResult result = body.getData();
                        if (result == null) {
                            log("请求用户信息结果为空");
                        } else {
                            log(result.toString());
                            // This builds the same profile as callbackrelateUserAndAcc. It also
                            // converts the birthday timestamp to a date string and computes the
                            // age from it, and it does not call saveInfo.
                            userInfo = new UserInfo();
                            userInfo.setNetGet(true);
                            userInfo.setUserId(String.valueOf(result.getId()));
                            userInfo.setPhoneNumber(result.getUserPhone());
                            userInfo.setUserName(result.getUserNickname());
                            userInfo.setHeight(result.getUserHeight().intValue());
                            userInfo.setWeight(result.getUserWeight().intValue());
                            String brithday = NumberUtil.timestampToDate(result.getUserBirthday());
                            userInfo.setBrithday(brithday);
                            userInfo.setAge(NumberUtil.getAgeByBirthday(result.getUserBirthday().longValue()));
                            userInfo.setDiabetes(result.getUserDiagnoseType());
                            userInfo.setMedication(result.getMedicine() == null ? "00001" : result.getMedicine());
                            userInfo.setFpg(result.getUserFpg());
                            userInfo.setChecksNet(result.getCorrects());
                            int[] mealStateType = MealUtil.getMealStateType(result.getUserDiagnoseType(), mealtime);
                            meal = "" + mealStateType[1];
                            eatType = "" + mealStateType[0];
                            userInfo.setMeal(meal);
                            userInfo.setEatType(eatType);
                            userInfo.setMealtime(mealtime);
                            userInfo.setGender(result.getUserGender());
                            // Calibrations are requested last, and the caller only gets
                            // GETUSERINFOSUCCESS once they arrive.
                            getAllCorrected(result.getId());
                        }
                    } else {
                        log("请求用户信息结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<AddUserResult>> call, Throwable t) {
            log("请求用户信息失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETUSERINFOFAIL, null));
        }
    };

    //网络获取所有标定值
    private Callback<ResponseResult> callbackGetAllCorrected = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    // The server list replaces the calibrations set from the user record. This
                    // handler needs the userInfo field set by one of the two callbacks that call
                    // getAllCorrected.
                    List corrections = (List) body.getData();
                    userInfo.setChecksNet(corrections);
                    log("请求标定值成功");
                    User user = new User();
                    user.setUserName(userInfo.getUserName());
                    user.setBrithday(userInfo.getBrithday());
                    user.setDiabetes(userInfo.getDiabetes() == null ? null : String.valueOf(userInfo.getDiabetes()));
                    user.setFpg(userInfo.getFpg() == null ? null : String.valueOf(userInfo.getFpg()));
                    user.setGender(String.valueOf(userInfo.getGender()));
                    user.setWeight((userInfo.getWeight() == null ? null : String.valueOf(userInfo.getWeight())));
                    user.setHeight((userInfo.getHeight() == null ? null : String.valueOf(userInfo.getHeight())));
                    user.setMedication(userInfo.getMedication());
                    // The flag is set before the success event is fired. A caller that calls start
                    // from inside that event therefore already passes the calibration check.
                    getCorrected = true;
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETUSERINFOSUCCESS, user));
                } else {
                    // A bad code sends two events, GETCORRECTFAIL and then NETERROR. getCorrected
                    // stays false, so start keeps refusing.
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
            log("请求标定值失败");
        }
    };


    //更新更改的用户信息
    private Callback<ResponseResult> callbackUpdateUserInfo = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    log("修改用户信息成功");
                    W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.UPDATEUSERINFOSUCCESS, null));
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("修改用户信息失败");
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.UPDATEUSERINFOFAIL, null));
        }
    };

    //网络获取血糖检测历史记录信息
    private Callback<ResponseResult<GetHistoricalRecordResult>> callbackGetHistoricalRecord = new Callback<ResponseResult<GetHistoricalRecordResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<GetHistoricalRecordResult>> call, Response<ResponseResult<GetHistoricalRecordResult>> response) {
            if (response.isSuccessful()) {
                ResponseResult<GetHistoricalRecordResult> body = response.body();
                if (body.getCode() == 20000) {
                    log("查看血糖检测历史记录成功");
                    // A missing or wrongly typed result ends paging and resets the counter, so the
                    // next query starts from page 0.
                    if (body.getData() == null || !(body.getData() instanceof GetHistoricalRecordResult)) {
                        historicalRecordpageNumber = 0;
                        log("查看血糖检测历史记录结果非法类型:" + (body.getData() == null ? null : body.getData().getClass().getName()));
                    } else {
                        GetHistoricalRecordResult data = body.getData();
                        if (data.getList() == null || data.getList().size() <= 0) {
                            log("查看血糖检测历史记录结果为空");
                            historicalRecordpageNumber = 0;
                        } else {
                            // Each non-empty page is delivered and then the next one is requested.
                            // With 100 per page and 250 matching records, pages 0, 1 and 2 produce
                            // events, and if page 3 comes back empty the counter is reset.
                            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.HISTORICALRECORD, data.getList()));
                            getHistoricalRecord(++historicalRecordpageNumber);
                        }
                    }
                } else {
                    historicalRecordpageNumber = 0;
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<GetHistoricalRecordResult>> call, Throwable t) {
            log("查看血糖检测历史记录失败");
            historicalRecordpageNumber = 0;
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.HISTORICALRECORDFAIL, null));
        }
    };

    //创建用户信息
    private Callback<ResponseResult<AddUserResult>> callbackcreateUser = new Callback<ResponseResult<AddUserResult>>() {

        @Override
        public void onResponse(Call<ResponseResult<AddUserResult>> call, Response<ResponseResult<AddUserResult>> response) {
            if (response.isSuccessful()) {
                log("用户信息请求成功");
                ResponseResult<AddUserResult> body = response.body();
                if (body.getCode() == 20000) {
                    if (body.getData() instanceof AddUserResult) {
                        AddUserResult result = body.getData();
                        if (result == null) {
                            log("用户信息请求结果为空");
                        } else {
                            // The new profile copies the meal and mealtime fields already held by
                            // the worker rather than computing them from the reply.
                            userInfo = new UserInfo();
                            userInfo.setUserId(String.valueOf(result.getId()));
                            userInfo.setPhoneNumber(result.getUserPhone());
                            userInfo.setUserName(result.getUserNickname());
                            userInfo.setHeight(result.getUserHeight().intValue());
                            userInfo.setWeight(result.getUserWeight().intValue());
                            userInfo.setDiabetes(result.getUserDiagnoseType());
                            userInfo.setMedication(result.getMedicine());
                            userInfo.setFpg(result.getUserFpg());
                            userInfo.setChecksNet(result.getCorrects());
                            userInfo.setMeal(meal);
                            userInfo.setMealtime(mealtime);
                        }
                    } else {
                        log("用户信息请求结果非法类型:" + body.getData().getClass().getName());
                    }
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult<AddUserResult>> call, Throwable t) {
            log("用户信息请求失败");
            // A device-library event type is reported here, so the caller receives ERR_GETUSER
            // instead of a wrapper event.
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_GETUSER, null));
        }
    };

    //原始数据接口（必须优先调用）
    private Callback<ResponseResult> callbackUpdateData = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                log("上传原始数据请求成功");
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    // The id of the stored upload is kept so that setFingerGlu can attach a finger
                    // value to it. A finger value given earlier is not re-sent when this arrives.
                    updataId = (Double) body.getData();
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传原始数据请求失败");
        }
    };

    //指尖血测量
    private Callback<ResponseResult> updateFingerGluCallback = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                log("上传指尖血成功");
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    log("上传指尖血成功返回数据:" + body.toString());
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传指尖血请求失败");
        }
    };

    //本机自检
    private Callback<ResponseResult> callbackUpdateSelfTest = new Callback<ResponseResult>() {

        @Override
        public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
            if (response.isSuccessful()) {
                ResponseResult body = response.body();
                if (body.getCode() == 20000) {
                    log("上传本机自检成功返回数据:" + body.toString());
                } else {
                    returnError(body.getCode(), body.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResult> call, Throwable t) {
            log("上传本机自检请求失败");
        }
    };

    /***
     * MCU 虚拟注册设备回调
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> MCURegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("MCU网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> body = response.body();
                // The update service uses its own envelope, where status 1000 is success. The
                // returned device id and secret are passed to the version check.
                if (body.getStatus() == 1000) {
                    RegisterResponseResult data = body.getData();
                    //注册虚拟设备成功获得三要素，供检查更新时使用
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", data.getDeviceId());
                    map.put("deviceSecret", data.getDeviceSecret());
                    // The check runs only when device info and its MCU version are known. Device
                    // types other than A03 and B03 skip the check.
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getSoftwareVersionCode() != null) {
                        if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                            //调用检查更新接口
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

    /***
     * 蓝牙 虚拟注册设备回调
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> BluetoothRegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("蓝牙网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> body = response.body();
                if (body.getStatus() == 1000) {
                    RegisterResponseResult data = body.getData();
                    //注册虚拟设备成功获得三要素，供检查更新时使用
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", data.getDeviceId());
                    map.put("deviceSecret", data.getDeviceSecret());
                    // This follows the same rule as the MCU branch, but uses the Bluetooth version
                    // code.
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getBluetooth_softwareVersionCode() != null) {
                        //调用检查更新接口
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

    /***
     * 图片更新 虚拟注册设备回调
     */
    private Callback<ResponseResultUpdate<RegisterResponseResult>> PicRegistercallback = new Callback<ResponseResultUpdate<RegisterResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<RegisterResponseResult>> call, Response<ResponseResultUpdate<RegisterResponseResult>> response) {
            if (response.isSuccessful()) {
                log("图片网络请求注册成功");
                ResponseResultUpdate<RegisterResponseResult> body = response.body();
                if (body.getStatus() == 1000) {
                    RegisterResponseResult data = body.getData();
                    //注册虚拟设备成功获得三要素，供检查更新时使用
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceId", data.getDeviceId());
                    map.put("deviceSecret", data.getDeviceSecret());
                    // The picture check does not depend on the device type; it needs only the
                    // device id and the picture version.
                    if (mCMD01Bean != null && mCMD01Bean.getDeviceID() != null && mCMD01Bean.getPicture_softwareVersionCode() != null) {
                        //调用检查更新接口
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


    /****
     * MCU 检查版本
     */
    private Callback<ResponseResultUpdate<CheckResponseResult>> MCUCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("MCU网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> body = response.body();
                if (body.getStatus() == 1000) {
                    CheckResponseResult data = body.getData();
                    // The result is stored even when versionBean is null, replacing any earlier
                    // one. The download thread and update1 read it from the map later.
                    CheckResponseResult.VersionBean versionBean = data.getVersion();//版本信息
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = data.getReleaseNotes();
                    mapMCUcheck.put("versionBean", versionBean);
                    mapMCUcheck.put("releaseNotesBean", releaseNotesBean);
                    if (versionBean != null && mCMD01Bean != null && mCMD01Bean.getDeviceID() != null) {
                        //获取迭代包信息成功进行网络请求 获取授权码
                        Map<String, String> map = new HashMap<>();
                        // The authorization request and the file download are started together and
                        // finish in any order.
                        map.put("mid", mCMD01Bean.getDeviceID());
                        map.put("version", "2");
                        if ("A03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.authA03MCU(map, MCUauthcallback);
                        } else if ("B03".equals(mCMD01Bean.getGhaDeviceType())) {
                            netUtil.authB03MCU(map, MCUauthcallback);
                        }
                        //获取迭代包信息成功进行网络请求 下载文件
                        if (versionBean.getDeltaUrl() != null) {
                            netUtil.FileDownload(versionBean.getDeltaUrl(), MCUFileDowncallback);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<CheckResponseResult>> call, Throwable t) {
            log("MCU检查请求失败" + t.getMessage());
        }
    };

    /***
     * 蓝牙检查更新回调
     */
    private Callback<ResponseResultUpdate<CheckResponseResult>> BluetoothCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("蓝牙网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> body = response.body();
                if (body.getStatus() == 1000) {
                    CheckResponseResult data = body.getData();
                    CheckResponseResult.VersionBean versionBean = data.getVersion();//版本信息
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = data.getReleaseNotes();
                    mapBluetoothcheck.put("versionBean", versionBean);
                    mapBluetoothcheck.put("releaseNotesBean", releaseNotesBean);
                    // Bluetooth updates need no authorization request; only the file is
                    // downloaded.
                    if (versionBean != null) {
                        if (versionBean.getDeltaUrl() != null) {
                            //获取迭代包信息成功进行网络请求 下载文件
                            netUtil.FileDownload(versionBean.getDeltaUrl(), BluetoothFileDowncallback);
                        }
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate<CheckResponseResult>> call, Throwable t) {
            log("蓝牙检查请求失败" + t.getMessage());
        }
    };

    /***
     * 图片检查更新回调
     */
    private Callback<ResponseResultUpdate<CheckResponseResult>> PicCheckcallback = new Callback<ResponseResultUpdate<CheckResponseResult>>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate<CheckResponseResult>> call, Response<ResponseResultUpdate<CheckResponseResult>> response) {
            if (response.isSuccessful()) {
                log("图片网络请求检查成功");
                ResponseResultUpdate<CheckResponseResult> body = response.body();
                if (body.getStatus() == 1000) {
                    CheckResponseResult data = body.getData();
                    CheckResponseResult.VersionBean versionBean = data.getVersion();//版本信息
                    CheckResponseResult.ReleaseNotesBean releaseNotesBean = data.getReleaseNotes();
                    mapPiccheck.put("versionBean", versionBean);
                    mapPiccheck.put("releaseNotesBean", releaseNotesBean);
                    if (versionBean != null && versionBean.getDeltaUrl() != null) {
                        //获取迭代包信息成功进行网络请求 下载文件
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

    private Callback<ResponseResultUpdate> MCUauthcallback = new Callback<ResponseResultUpdate>() {
        @Override
        public void onResponse(Call<ResponseResultUpdate> call, Response<ResponseResultUpdate> response) {
            if (response.isSuccessful()) {
                ResponseResultUpdate body = response.body();
                if (body.getStatus() == 1000) {
                    log("MCU鉴权码请求成功");
                    Object data = body.getData();
                    // The data is cast to String, and a different type would throw
                    // ClassCastException in this callback.
                    authentication = (String) data;
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseResultUpdate> call, Throwable t) {
            log("MCU鉴权码请求失败");
        }
    };
    /***
     * 文件下载接口
     */
    private Callback<ResponseBody> MCUFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // The body is read before the success check. It is null for a non-success response, so
            // only the else branch may run then.
            final ResponseBody body = response.body();
            log("MCU文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有MCU文件" + response.message() + " " + body.contentLength());
                //开启子线程写文件
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";//存放路径
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapMCUcheck.get("versionBean");
                            // The name is made of device type, "MCU", version name and ".zip". For
                            // example, A03 with version "1.2" gives "A03MCU1.2.zip" in the app
                            // files directory.
                            String fileName = mCMD01Bean.getGhaDeviceType() + "MCU" + versionBean.getVersionName() + ".zip";
                            // A name that resolves outside the files directory throws IOException,
                            // which is caught below. In that case no path is recorded and no
                            // update is offered.
                            File file = fileInDir(path, fileName);//指定创建的文件
                            // createNewFile returns false if the file already exists.
                            // FileOutputStream still truncates it, so an older download of the
                            // same name is overwritten.
                            if (file.createNewFile())
                                log("MCU文件创建成功");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                fileOutputStream.write(body.bytes());
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                            log("MCU文件写成功");
                            log("文件路径:" + file.getAbsolutePath());
                            // The path is stored before updateReal, so checkUpdateType can see the
                            // file. updateReal runs on this download thread, so PRC_CANUPDATE
                            // reaches the caller on that thread.
                            MCUUpdateFilePaht = file.getAbsolutePath();
                            //检查是否为可进行升级的状态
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

    /***
     * 蓝牙文件下载请求回调
     */
    public Callback<ResponseBody> BluetoothFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            final ResponseBody body = response.body();
            log("蓝牙文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有蓝牙文件" + response.message() + " " + body.contentLength());
                //开启子线程写文件
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";//存放路径
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapBluetoothcheck.get("versionBean");
                            // This is the same flow as the MCU download, with "Bluetooth" in the
                            // file name and the Bluetooth check result supplying the version.
                            String fileName = mCMD01Bean.getGhaDeviceType() + "Bluetooth" + versionBean.getVersionName() + ".zip";
                            File file = fileInDir(path, fileName);//指定创建的文件
                            if (file.createNewFile())
                                log("蓝牙文件创建成功");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                fileOutputStream.write(body.bytes());
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                            log("蓝牙文件写成功");
                            BluetoothUpdateFilePaht = file.getAbsolutePath();
                            //检查是否为可进行升级的状态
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
    public Callback<ResponseBody> PicFileDowncallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            final ResponseBody body = response.body();
            log("图片文件下载请求成功");
            if (response.isSuccessful()) {
                log("服务器联系并有图片文件" + response.message() + " " + body.contentLength());
                //开启子线程写文件
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String path = context.getFilesDir() + "/";//存放路径
                            CheckResponseResult.VersionBean versionBean = (CheckResponseResult.VersionBean) mapPiccheck.get("versionBean");
                            // Same flow again, with "Picture" in the file name and the picture
                            // check result supplying the version.
                            String fileName = mCMD01Bean.getGhaDeviceType() + "Picture" + versionBean.getVersionName() + ".zip";
                            File file = fileInDir(path, fileName);//指定创建的文件
                            if (file.createNewFile())
                                log("图片文件创建成功");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                fileOutputStream.write(body.bytes());
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                            log("图片文件写成功");
                            PicUpdateFilePaht = file.getAbsolutePath();
                            //检查是否为可进行升级的状态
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

    //==============================================================================================
    //回调事件
    private GlumeterListener listener = new GlumeterListener() {
        @Override
        public void onEvent(GlumeterEvent event) {
            // Each device event is matched by its own if statement, and most are relayed unchanged
            // through the library-event overload. A few are translated, stored or act on uploads
            // and updates.
            if (event.getType() == GlumeterEventType.PRC_DEVICES) {
                List<BleRssiDevice> devs = (ArrayList<BleRssiDevice>) event.getContent();
                log("搜索到设备:" + devs);
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_DEVICES, devs));
            }
            if (event.getType() == GlumeterEventType.ERR_NDEV) {
                log("设备不存在没有搜索到设备");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_NDEV, null));
            }
            if (event.getType() == GlumeterEventType.CONNECTED) {
                log("连接成功");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTED, null));
            }
            if (event.getType() == GlumeterEventType.CONNECTTING) {
                log("正在连接");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.CONNECTTING, null));
            }
            if (event.getType() == GlumeterEventType.DISCONNECTED) {
                log("未连接");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.DISCONNECTED, null));
            }
            if (event.getType() == GlumeterEventType.PRC_INITTIME) {
                log("同步时间完成");
                // The device info is kept for the update chain, while the caller receives only id,
                // battery level and run type.
                mCMD01Bean = (CMD01Bean) event.getContent();
                InitTimeBean initTimeBean = new InitTimeBean();
                initTimeBean.setDeviceID(mCMD01Bean.getDeviceID());
                initTimeBean.setBatteryLevel(mCMD01Bean.getBatteryLevel());
                initTimeBean.setRun_type(mCMD01Bean.getRun_type());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITTIME, initTimeBean));
                //有网情况开始检查MCU、蓝牙、图片是否需要更新
                if (!timeCMD) {//只在首次同步时间时检查更新
                    checkUpdate();
                }
                timeCMD = true;
            }
            if (event.getType() == GlumeterEventType.PRC_FINISH) {
                log("测试结束,资源释放");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FINISH, null));
            }
            if (event.getType() == GlumeterEventType.PRC_RESULT) {
                GluReault gluReault = (GluReault) event.getContent();
                log("接收测试结果:" + gluReault.toString());
                // The library result is copied into a W_GluResult that uses the corrected glucose
                // value. It is fired with the reused PRC_INITDATARESULT type.
                gluResult = new W_GluResult();
                gluResult.setDeviceID(gluReault.getDeviceID());
                gluResult.setGlucose(gluReault.getCheckGlu());
                gluResult.setMeasureTime(gluReault.getMeasureTime());
                gluResult.setSOA(gluReault.getSOA());
                gluResult.setSPD(gluReault.getSPD());
                gluResult.setPSE(gluReault.getPSE());
                gluResult.setEH(gluReault.getEH());
                gluResult.setET(gluReault.getET());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATARESULT, gluResult));//将数据返回给用户
            }
            if (event.getType() == GlumeterEventType.PRC_INIT) {
                log("初始化进程");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INIT, null));
            }
            if (event.getType() == GlumeterEventType.PRC_READY) {
                log("设备准备完成");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_READY, null));
            }

            if (event.getType() == GlumeterEventType.ERR_USER) {
                log("没有存储该用户信息,请重新测试");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_USER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FINGER) {
                log("环境温度正常,可以插入手指了");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_SZER_TL) {
                log("手指温度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_SZER_TH) {
                log("手指温度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_SZER_TH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_ETL) {
                log("环境温度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_ETH) {
                log("环境温度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_ETH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_EHH) {
                log("环境湿度偏高");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHH, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER_EHL) {
                log("环境湿度偏低");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER_EHL, null));
            }
            if (event.getType() == GlumeterEventType.ERR_HJER) {
                log("环境条件不符");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_HJER, null));
            }
            if (event.getType() == GlumeterEventType.ERR_DEVICE) {
                log("设备故障,请联系维修");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_DEVICE, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FINGERIN) {
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FINGERIN, null));
                log("手指已经放入");
            }
            if (event.getType() == GlumeterEventType.PRC_BEGIN) {
                log("测量开始了");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BEGIN, null));
            }
            if (event.getType() == GlumeterEventType.ERR_FNGR) {
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_FNGR, null));
                log("未检测到手指");
            }
            if (event.getType() == GlumeterEventType.PRC_DATA) {
                String content = (String) event.getContent();
                log("测试完成");
                // The finish of a test is forwarded to the caller as a progress event carrying the
                // same string.
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_PROCESS, content));
            }
            if (event.getType() == GlumeterEventType.ERR_ERRO) {
                log("手指已拔出");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_ERRO, null));
            }

            if (event.getType() == GlumeterEventType.PRC_PROCESS) {
                String content = (String) event.getContent();
                log("测试中 》》" + content);
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_PROCESS, content));
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATASTART) {
                log("中间数据开始上传>>>");
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATA) {
                log("原始数据同步完成/没有需同步文件");
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATARESULT) {
                //原始数据上传服务器
                OriginalDataBean originalDataBean = (OriginalDataBean) event.getContent();
                log("收到一个原始数据文件" + originalDataBean.toString() + " " + originalDataBean.getOriginalDataSize() + " 接收时间:" + originalDataBean.getReceivetime());
                // Each received data file triggers one upload when online. Offline, the file is
                // only logged.
                if (!TextUtils.isEmpty(netstate)) {
                    netUpdate(originalDataBean);
                }
            }
            if (event.getType() == GlumeterEventType.PRC_INITDATAFINISH) {
                log("原始数据同步完成");
                // Both events carry the local result even if uploads failed. Clearing
                // measureRuning afterwards is what lets update proceed.
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATAFINISH, gluResult));//无论上传服务器是否成功，都将本地的测试结果返回给用户
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_INITDATARESULT, gluResult));//将数据返回给用户
                measureRuning = false;
            }
            if (event.getType() == GlumeterEventType.PRC_TEST) {
                //本机自检接收到的数据
                SelfTestBean selfTestBean = (SelfTestBean) event.getContent();
                Gson gson = new Gson();
                // The self-test bean is uploaded as Gson JSON and, separately, handed to the
                // caller unchanged.
                String result = gson.toJson(selfTestBean);
                updateSelfTest(result);//将本机自检数据上传网络
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_TEST, selfTestBean));//将自检结果发送出去
            }
            if (event.getType() == GlumeterEventType.ERR_EXEC) {
                log("本机自检失败");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_EXEC, null));
            }
            if (event.getType() == GlumeterEventType.PRC_UPDATESTART) {
                log("程序升级开始");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATESTART, null));
            }
            //-----------------------------------------------------------------------------
            if (event.getType() == GlumeterEventType.PRC_UPDATE) {
                // The payload is a boxed Long, unboxed by the cast. Deleting the file of the
                // finished update lets checkUpdateType move on to the next pending file.
                long time = (long) event.getContent();
                log("程序升级完成，发送数据成功,用时=" + time);
                if (updateType == 1) {
                    new File(MCUUpdateFilePaht).delete();
                }
                if (updateType == 3)
                    new File(PicUpdateFilePaht).delete();
                if (updateType == 2)
                    new File(BluetoothUpdateFilePaht).delete();
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE, time));
                update();//进行下一项更新请求
            }
            if (event.getType() == GlumeterEventType.PRC_UPDATE_PRO) {
                log("\n程序升级进度" + event.getContent());
                // The progress payload must be an Integer, otherwise the cast throws.
                int pro = (int) event.getContent();
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_UPDATE_PRO, pro));
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE) {
                log("\n程序升级失败,升级错误，收到非法指令");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.ERR_UPDATE, null));
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_TYPE) {
                log("\n程序升级非法的升级类型");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_AUTHORIZATIONCODE) {
                log("\n程序升级MCU升级没有输入鉴权码");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_FILE) {
                log("\n程序升级未发现升级文件");
            }
            if (event.getType() == GlumeterEventType.ERR_UPDATE_NO_MD5) {
                log("\n程序升级未发现MD5");
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_START) {
                log("\n蓝牙开始升级");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_START, null));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO) {
                ProgressBean progressBean = (ProgressBean) event.getContent();
                log("\n蓝牙升级进度=" + progressBean.getPercent() + "\n" + "speed=" + progressBean.getSpeed() + "avgSpeed=" + progressBean.getAvgSpeed());
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_PRO, progressBean));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL) {
                log("\n蓝牙升级失败");
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FAIL, null));
            }
            if (event.getType() == GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH) {
                log("\n蓝牙升级完成");
                // The Bluetooth update worker is closed and its file deleted before update looks
                // for the next pending file.
                if (total_bluetoothUpdateWorker != null)
                    total_bluetoothUpdateWorker.close();
                if (updateType == 1) {
                    new File(MCUUpdateFilePaht).delete();
                }
                if (updateType == 3)
                    new File(PicUpdateFilePaht).delete();
                if (updateType == 2)
                    new File(BluetoothUpdateFilePaht).delete();
                W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_BLUETOOTH_UPDATE_FINISH, null));
                update();//进行下一项更新请求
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


    //==============================================================================================
    public void scan() {
        // Both scan and connect do nothing until initN_GlumeterWorker has created a worker.
        if (worker != null) {
            worker.scanConn();//扫描并连接
        }
    }

    public void stopScan() {
        if (worker != null)
            worker.stopScan();
    }

    public void connDevice(BleRssiDevice bleRssiDevice) {
        if (worker != null) {
            worker.conn(bleRssiDevice);
        }
    }

    /***
     * 触发初始化，1为普通测试，2为本机自检
     */
    public void initN_GlumeterWorker(int type) {
        // Any type other than 1 or 2 is stored but leaves the previous worker in place. The debug
        // flag is copied into the worker at this moment.
        this.type = type;
        if (type == 1) {
            worker = glumeterWorker(debug);
        } else if (type == 2) {
            worker = selfTestWorker(debug);
        }
    }

    /***
     * 开始测试
     */
    public void start() {
        // The calibration check comes first and fires GETCORRECTFAIL. In type 1, an empty or
        // rejected map stops the method, and a configure exception is reported as ERR_USER. A null
        // profile is only logged, and the test still starts.
        if (!getCorrected) {
            W_fireGlumeterEvent(new W_GlumeterEvent(W_GlumeterEventType.GETCORRECTFAIL, null));
            return;
        }
        if (worker != null) {
            if (type == 1) {
                //上传用户基本信息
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
            worker.start();//可以开始测试了
            // Set after the worker starts and cleared on PRC_INITDATAFINISH. While true, update
            // answers with PRC_TESTING instead of updating.
            measureRuning = true;
        }
    }

    /***
     * 结束检测
     */
    public void stop() {
        // Only forwards to the current worker; measureRuning is not changed here.
        if (worker != null) {
            worker.stop();
        }
    }

    /***
     * 断开连接
     */
    public void disConn() {
        if (worker != null) {
            worker.disConnect();
        }
    }

    //#############################################################################################
    //#############################################################################################
    //#############################################################################################

    private Map getMap() {
        Map map = new HashMap();
        // Profiles not marked as fetched from the network are rejected with null, which makes
        // start return without testing. The caller must ensure userInfo is non-null.
        if (!userInfo.isNetGet()) {
            log("网络请求用户信息失败");
            return null;
        }
        map.put("userId", userInfo.getUserId());
        map.put("userName", userInfo.getUserName());
        map.put("age", userInfo.getAge());
        map.put("height", userInfo.getHeight());
        map.put("weight", userInfo.getWeight());
        map.put("diabetes", String.valueOf(userInfo.getDiabetes()));
        map.put("fpg", userInfo.getFpg());
        map.put("meal", userInfo.getMeal());
        map.put("medication", userInfo.getMedication());
        map.put("mealtime", userInfo.getMealtime());
        // Calibrations go to the device worker under "checks", taken from the calibration fetch.
        map.put("checks", userInfo.getChecksNet());
        return map;
    }


    /**
     * Library events and wrapper events go to the same caller listener through two overloads, and
     * a null listener makes both silent.
     */
    protected void W_fireGlumeterEvent(GlumeterEvent event) {
        if (this.w_glumeterListener != null) {
            this.w_glumeterListener.onEvent(event);
        }
    }

    protected void W_fireGlumeterEvent(W_GlumeterEvent event) {
        if (this.w_glumeterListener != null) {
            this.w_glumeterListener.onEvent(event);
        }
    }


    protected void log(String info) {
        // Logs go to the error level so they show under default filters, but only while debug is
        // on.
        if (debug)
            Log.e(TAG, info);

    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /***
     * 提示可以升级
     */
    public void updateReal() {
        log("提示需要升级,并检查升级类型进行升级");
        // Only the first call in the process fires PRC_CANUPDATE. The caller then decides when to
        // call update.
        if (!updateRuning) {
            updateRuning = true;
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_CANUPDATE, null));//提示需要升级
        }
    }


    /****
     * 检查升级类型
     */
    private int checkUpdateType() {
        // Pending files are chosen in the fixed order MCU, Bluetooth, picture. With all three
        // downloaded, update runs MCU first. Each completion deletes its file and calls update
        // again, giving Bluetooth, then picture, then 0, which ends the sequence.
        if (MCUUpdateFilePaht != null && new File(MCUUpdateFilePaht).exists()) {
            return 1;//mcu下载完成返回1
        } else if (BluetoothUpdateFilePaht != null && new File(BluetoothUpdateFilePaht).exists()) {
            return 2;//蓝牙下载完成返回2
        } else if (PicUpdateFilePaht != null && new File(PicUpdateFilePaht).exists()) {
            return 3;//图片下载完成返回3
        }
        return 0;//无任何更新，返回0
    }

    /***
     * 更新
     */
    public void update() {
        // Updates are refused while a measurement runs. When nothing is pending, nothing happens
        // and updateType keeps its last value.
        if (measureRuning) {
            log("正在检测中，请勿升级");
            W_fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_TESTING, null));
            return;
        }
        int i = checkUpdateType();
        if (i != 0) {
            update1(i);
        }
    }

    /***
     * 更新
     * @param type 1为MCU，2为蓝牙，3为图片
     */
    private void update1(int type) {
        if (type == 0) {
            updateType = 0;
            return;
        }
        if (type == 1) {
            CheckResponseResult.VersionBean bean = (CheckResponseResult.VersionBean) mapMCUcheck.get("versionBean");
            updateType = 1;
            // MCU and picture updates run through the measurement worker. "1" is passed with the
            // authorization code for MCU, and "2" with no code for pictures, each with the MD5
            // from the stored version.
            worker.update_start("1", authentication, new File(MCUUpdateFilePaht), bean.getMd5sum());
        } else if (type == 3) {
            CheckResponseResult.VersionBean bean = (CheckResponseResult.VersionBean) mapPiccheck.get("versionBean");
            updateType = 3;
            worker.update_start("2", null, new File(PicUpdateFilePaht), bean.getMd5sum());
        } else if (type == 2) {
            updateType = 2;
            // The Bluetooth update uses a new updater bound to the shared listener, so its finish
            // event calls update again. The target device is the one held statically by
            // AbstractWorker. Device types other than A03 and B03 start nothing.
            total_bluetoothUpdateWorker = new Total_BluetoothUpdateWorker(listener, context);
            total_bluetoothUpdateWorker.setDebug(debug);
            if ("A03".equals(mCMD01Bean.getGhaDeviceType()))
                total_bluetoothUpdateWorker.update_A03(AbstractWorker.mBleRssiDevice, BluetoothUpdateFilePaht);
            else if ("B03".equals(mCMD01Bean.getGhaDeviceType()))
                total_bluetoothUpdateWorker.update_B03(AbstractWorker.mBleRssiDevice, BluetoothUpdateFilePaht);
        }
    }
}
