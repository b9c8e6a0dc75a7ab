/*
 * Sends radiation-cancel command "05" and, on a successful reply, logs the reply and its parsed
 * form and then fires PRC_FSQX. A stop request, a missing reply or a failed reply returns with no
 * event.
 */
package cn.com.heaton.blelibrary.packaging.ctrl.selftest;

import android.content.Context;

import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;
import cn.com.heaton.blelibrary.packaging.cmd.Protocol;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEvent;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterEventType;
import cn.com.heaton.blelibrary.packaging.ctrl.GlumeterListener;

//辐射取消
public class FSQXWorker extends AbstractSelfTestWorker {
    public FSQXWorker(GlumeterListener listener, Context mcontext) {
        super(listener, mcontext);
    }

    @Override
    protected void work() throws Exception {
        super.work();
        long starttimt = System.currentTimeMillis();
        Protocol data = sendData(getSendData("05", 0, 0), 5000L);
        received = false;
        if (isRequestWorkerStopping() || data == null || !data.isSuccess()) {
            return;
        }
        log("收到的数据=" + data.toString());
        SelfTestBean info = getReceivedData(data);
        log("收到的数据解析=" + info.toString());
        long endtime = System.currentTimeMillis();
        System.out.println("辐射取消所用的时间=" + (endtime - starttimt) / 1000L);
        // The event carries no payload; the parsed reply is only logged, so listeners learn that
        // the cancel succeeded but get none of the reply data.
        fireGlumeterEvent(new GlumeterEvent(GlumeterEventType.PRC_FSQX, null));
    }
}
