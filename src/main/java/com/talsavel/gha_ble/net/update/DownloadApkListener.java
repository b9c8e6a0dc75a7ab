package com.talsavel.gha_ble.net.update;

public interface DownloadApkListener {
    /**
     *更新开始
     */
    void onStart();

    /**
     * 返回下载进度
     * @param progress
     */
    void onProgress(int progress);


    /**
     * 文件下载完成
     * @param path 下载的最终地址
     */
    void onFinish(String path);

    /**
     * 文件下载失败
     */
    void onError(String error);

}
