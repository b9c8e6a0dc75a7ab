/*
 * Lists the outcomes a glucometer event can report, such as network, login, SMS code, user
 * profile, history, upload and calibration results. Each constant implements Describable with
 * three strings. The code is always identical to the constant's own name, and name and description
 * carry the same user-facing text in every constant except GETCORRECTFAIL, whose description adds
 * a hint to reinitialize. The name field is separate from Enum.name(), so getName() returns this
 * display text while name() returns the identifier.
 */
package com.talsavel.gha_ble;

import cn.com.heaton.blelibrary.packaging.ctrl.Describable;

public enum W_GlumeterEventType implements Describable {

    /**
     * Reports that a request to the server failed.
     */
    NETERROR("NETERROR", "访问服务器错误。", "访问服务器错误。"),
    // 网络不可用错误
    NONET("NONET", "网络不可用，请检查网络。", "网络不可用，请检查网络。"),
    // 用户未登录
    NOLOGIN("NOLOGIN", "此手机号未登录，请登录。", "此手机号未登录，请登录。"),
    // 登录失效
   DISABLEDLOGIN("DISABLEDLOGIN", "此手机号登录失效，请重新登录。", "此手机号登录失效，请重新登录。"),
   // 短信发送成功
   SMSSUCCESS("SMSSUCCESS", "短信验证码发送成功，请输入验证码登录。", "短信验证码发送成功，请输入验证码登录。"),
    // 短信发送失败
    SMSFAIL("SMSFAIL", "短信验证码发送失败，请重新请求发送。", "短信验证码发送失败，请重新请求发送。"),
    // 验证码错误
    VCERROR("VCERROR", "验证码输入错误，请重新输入。", "验证码输入错误，请重新输入。"),
    // 登录失败
    LOGINFAIL("LOGINFAIL", "登录失败，请重新登录。", "登录失败，请重新登录。"),
    // 创建用户
    CREATEUSER("CREATEUSER", "此手机号首次登录，请创建用户。", "此手机号首次登录，请创建用户。"),
    // 创建用户成功
    CREATEUSERSUCCESS("CREATEUSERSUCCESS", "创建用户成功。", "创建用户成功。"),
    // 创建用户失败
    CREATEUSERFAIL("CREATEUSERFAIL", "创建用户失败。", "创建用户失败。"),
    // 修改用户信息成功
    UPDATEUSERINFOSUCCESS("UPDATEUSERINFOSUCCESS", "修改用户信息成功。", "修改用户信息成功。"),
    // 修改用户信息失败
    UPDATEUSERINFOFAIL("UPDATEUSERINFOFAIL", "修改用户信息失败。", "修改用户信息失败。"),
    // 查看血糖检测历史记录成功
    HISTORICALRECORD("HISTORICALRECORD", "查看血糖检测历史记录成功。", "查看血糖检测历史记录成功。"),
    // 查看血糖检测历史记录失败
    HISTORICALRECORDFAIL("HISTORICALRECORDFAIL", "查看血糖检测历史记录失败。", "查看血糖检测历史记录失败。"),
    // 获取用户信息成功
    GETUSERINFOSUCCESS("GETUSERINFOSUCCESS", "获取用户信息成功。", "获取用户信息成功。"),
    // 获取用户信息失败
    GETUSERINFOFAIL("GETUSERINFOFAIL", "获取用户信息失败。", "获取用户信息失败。"),
    // 创建用户信息成功
    CREATEUSERINFOSUCCESS("CREATEUSERINFOSUCCESS", "创建用户信息成功。", "创建用户信息成功。"),
    // 上传测量数据成功
    UPLOADRESULTSUCCESS("UPLOADRESULTSUCCESS", "上传测量数据成功。", "上传测量数据成功。"),
    // 数据标定成功
    CALIBRATIONSUCCESS("CALIBRATIONSUCCESS", "数据标定成功。", "数据标定成功。"),
    // 数据标定失败
    CALIBRATIONFAILURE("CALIBRATIONFAILURE", "数据标定失败。", "数据标定失败。"),
    // 取消数据标定成功
    CANCELCALIBRATIONSUCCESS("CANCELCALIBRATIONSUCCESS", "取消数据标定成功。", "取消数据标定成功。"),
    // 取消数据标定失败
    CANCELCALIBRATIONFAILURE("CANCELCALIBRATIONFAILURE", "取消数据标定失败。", "取消数据标定失败。"),
    // 拉取血糖标定值失败
    GETCORRECTFAIL("GETCORRECTFAIL", "拉取血糖标定值失败", "拉取血糖标定值失败，请重新初始化");

    /**
     * These are assigned only in the constructor and never reassigned, so every constant's strings
     * are fixed.
     */
    private String code;
    private String name;
    private String description;

    /**
     * The arguments are stored in the order code, name, description, so swapping the last two
     * would change what getName and getDescription return.
     */
    W_GlumeterEventType(String code, String name, String description) {
        this.code = code;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * This returns the display text, not the enum identifier, which Enum.name() still gives.
     */
    @Override
    public String getName() {
        return name;
    }
}
