/*
 * Runs ContinuousSelfTestWorker against a GluMeter: after connecting and the time sync, it checks
 * that a self-test result arrives and that the last write was a CMD07 request carrying the
 * configured type. It then stops the worker, waits for its measure thread to end and expects
 * PRC_FINISH.
 */
package cn.com.heaton.blelibrary.packaging.ctrl;

import cn.com.heaton.blelibrary.packaging.Events;
import cn.com.heaton.blelibrary.packaging.GluMeter;
import cn.com.heaton.blelibrary.packaging.bean.BleRssiDevice;
import cn.com.heaton.blelibrary.packaging.bean.SelfTestBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContinuousSelfTestWorkerTest {

    private GluMeter meter;

    @After
    public void meterOff() {
        if (meter != null) {
            meter.stop();
        }
    }

    @Test
    public void pollsTheSelfTestUntilStopped() throws Exception {
        meter = new GluMeter("Glucometer03-7E", "C4:7F:0E:12:34:62").start();
        Events events = new Events();
        ContinuousSelfTestWorker worker = new ContinuousSelfTestWorker(events, RuntimeEnvironment.getApplication());
        // Type 6 is the value the request's first data byte must carry.
        worker.configure(Collections.singletonMap("type", 6));
        worker.scanConn();
        @SuppressWarnings("unchecked")
        List<BleRssiDevice> devices = (List<BleRssiDevice>) events.await("PRC_DEVICES", 10000);
        worker.conn(devices.get(0));
        events.await("PRC_INITTIME", 15000);
        worker.start();
        SelfTestBean first = (SelfTestBean) events.await("PRC_TEST", 15000);
        assertEquals("ZJ01", first.getTestType());
        // The last write the meter took; byte 8 is the command and byte 11 the first data byte.
        byte[] request = meter.frames.get(meter.frames.size() - 1);
        assertEquals(0x07, request[8]);
        assertEquals(0x06, request[11]);
        worker.stop();
        // Joining the worker's shared measure thread ensures the polling loop has ended before
        // PRC_FINISH is awaited.
        AbstractWorker.mMeasureThread.join();
        events.await("PRC_FINISH", 5000);
    }
}
