/*
 * Routes the client's HTTP traffic through OkGo. The two download methods stream a file to disk
 * and forward start, progress, success and failure to the update library's FileCallback. request
 * builds an OkGo request for the chosen method and adds identity headers read from shared
 * preferences. It then appends a timestamp and an MD5 signature to the caller's params, picks a
 * JSON converter, and adapts the request into an RxJava Observable of the parsed body.
 */
package com.obvera.client.httpmanager;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableBody;
import com.obvera.client.utils.AndroidBaseUtils;
import com.obvera.client.utils.Md5Util;
import com.obvera.client.utils.SPUtils;
import com.vector.update_app.HttpManager;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class HttpManagerService implements HttpManager {
    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {

    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {

    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // The apk is saved under a fixed Download folder and fixed file name on external storage.
        String mSavePath = Environment.getExternalStorageDirectory() + "/yizhejiankang/" + "Download/";
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(mSavePath, "yizhejiankang.apk") {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        // response.body() is the File that OkGo saved to disk.
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // 开始下载
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // 下载错误
                        callback.onError("异常");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // 下载进度监听
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }
                });
    }

    /**
     * 自定义文件下载路径
     *
     * @param url
     * @param path     文件路径
     * @param fileName
     */
    public static void downFileLoad(String url, final String path, final String fileName,
                                    final FileCallback callback) {
        // Unlike download, this writes to the caller's path and fileName. On error it prints the
        // stack trace, then passes the response message to the callback.
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        // file 即为文件数据，文件保存在指定目录
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // 开始下载
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // 下载错误
                        response.getException().printStackTrace();
                        callback.onError(response.message());

                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // 下载进度监听
                        callback.onProgress(progress.fraction, progress.totalSize);
                    }
                });

    }

    /**
     * 带参数请求接口地址
     *
     * @param reqType 请求类型
     * @param url     请求地址（以http://开头）
     * @param clazz   解析类（仅需解析到第一层data级，二级以上级可用JSONObject或String类型接收）
     * @param params  请求参数
     * @param <T>     泛型参数
     * @return 被观察对象
     */
    public static <T> Observable<T> request(final Context context, final HttpMethod reqType,
                                            final String url, final Class<T> clazz, final HttpParams params) {
        // Delegates with a null type, so the converter is chosen from clazz.
        return request(context, reqType, url, null, clazz, params);
    }


    /**
     * 请求接口地址，type 不为空时优先按 type 解析
     *
     * @param reqType 请求类型
     * @param url     请求地址（以http://开头）
     * @param type    解析类型
     * @param clazz   解析类（仅需解析到第一层data级，二级以上级可用JSONObject或String类型接收）
     * @param params  请求参数
     * @param <T>     泛型参数
     * @return 被观察对象
     */
    public static <T> Observable<T> request(final Context context, final HttpMethod reqType, final String url,
                                            Type type, final Class<T> clazz, final HttpParams params) {

        //默认get请求
        Request request = null;

        //统一使用Rxjava请求网络
        if (reqType == HttpMethod.GET) {
            request = OkGo.get(url);
        } else if (reqType == HttpMethod.POST) {
            request = OkGo.post(url);
        } else if (reqType == HttpMethod.PUT) {
            request = OkGo.put(url);
        } else if (reqType == HttpMethod.DELETE) {
            request = OkGo.delete(url);
        } else if (reqType == HttpMethod.HEAD) {
            request = OkGo.head(url);
        } else if (reqType == HttpMethod.PATCH) {
            request = OkGo.patch(url);
        } else if (reqType == HttpMethod.OPTIONS) {
            request = OkGo.options(url);
        } else if (reqType == HttpMethod.TRACE) {
            request = OkGo.trace(url);
        } else {
            // Also reached for a null reqType, because each == comparison fails, so the request is
            // sent as GET.
            request = OkGo.get(url);
        }

        //统一修改请求头
        String msstr = "1#1.0.0#20190524#market_vivo#0";
        // NO_WRAP keeps the Base64 output on one line, as a header value needs. The source is a
        // constant, so ms is the same on every request.
        String ms = Base64.encodeToString(msstr.getBytes(), Base64.NO_WRAP);
        // Header values come from shared preferences with defaults (uid and cardid 0, utype 1,
        // token empty), so a request before login still carries every header.
        HttpHeaders headers = new HttpHeaders();
        //必须的参数
        headers.put("uid", SPUtils.get(context, "uid", "0").toString());
        // If getAppVersion throws, the catch still sets the cv header, using a fixed version
        // string.
        try {
            headers.put("cv", AndroidBaseUtils.getAppVersion(context) + "");
        } catch (Exception e) {
            headers.put("cv", "3.0.6");
        }
        headers.put("utype", SPUtils.get(context, "userType", "1").toString());
        headers.put("cardid", SPUtils.get(context, "cardId", "0").toString());
        headers.put("ms", ms.toString() + "");
        headers.put("token", SPUtils.get(context, "token", "").toString() + "");

        //必要的参数补齐,并包装参数
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // The timestamp (Unix seconds) is put first, so it is already in params when getSign
        // builds the signature input. The fixed salt text follows an ampersand, and the MD5 of the
        // result goes in as verifyMsg. params must not be null and is modified in place.
        params.put("verifyMsg", Md5Util.getMD5(params.getSign() + "&SIGN_SALT_PLACEHOLDER") + "");

        // Headers and params are attached only after signing, so the params sent include timestamp
        // and verifyMsg.
        request.headers(headers);
        request.params(params);

        //根据不同情况设置解析器
        if (type != null) {
            request.converter(new JsonConvert<T>(type));
        } else if (clazz != null) {
            request.converter(new JsonConvert<T>(clazz));
        } else {
            request.converter(new JsonConvert<T>());
        }


        // The unchecked cast returns the Observable built by ObservableBody, which emits the
        // converted body rather than the whole Response.
        return (Observable<T>) request.adapt(new ObservableBody<T>());
    }


}
