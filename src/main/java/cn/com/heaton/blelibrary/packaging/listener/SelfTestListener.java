package cn.com.heaton.blelibrary.packaging.listener;

import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;

/**
 * 作用:自检测结果监听器
 */
public interface SelfTestListener {


    /**
     * 失败通知
     */
    void onFail();

    /**
     * 胶体质量，压差，环温，热电堆通知,
     *
     * @param info
     */
    void onSuccess(SelfTestBean info);


    /**
     * 连接监听
     *
     * @param state
     */
    void onConnect(int state);
}
