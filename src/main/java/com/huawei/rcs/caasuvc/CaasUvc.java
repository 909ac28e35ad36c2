/*
 * Static wrapper over the native UspUvc layer for a UVC camera. init sets up the native layer, and
 * open returns a native handle that close, control and the two capability checks take. Each of
 * those turns the native result into CAAS_OK when it is 0 and CAAS_FAILED for any other value, and
 * every call is logged.
 */
package com.huawei.rcs.caasuvc;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspUvc;

public class CaasUvc {
    /**
     * Command codes for the control argument of control(); they are passed to UspUvc.controlCamera
     * unchanged.
     */
    public static final int EN_UVC_CTL_RESET = 0x00;
    public static final int EN_UVC_CTL_LED = 0x01;
    public static final int EN_UVC_CTL_BUZZER = 0x02;
    public static final int EN_UVC_CTL_LEDBUZZER = 0x03;
    public static final int EN_UVC_CTL_PANLEFT = 0x04;
    public static final int EN_UVC_CTL_PANRIGHT = 0x05;
    public static final int EN_UVC_CTL_TILTUP = 0x06;
    public static final int EN_UVC_CTL_TILTDOWN = 0x07;
    public static final int EN_UVC_CTL_ZOOMUP = 0x08;
    public static final int EN_UVC_CTL_ZOOMDOWN = 0x09;

    /**
     * Codes returned by this class, not the native ones: a native 0 becomes CAAS_OK and any
     * nonzero native result becomes CAAS_FAILED.
     */
    public static final int CAAS_OK = 0;
    public static final int CAAS_FAILED = 1;
    private static final String TAG = "CaasUvc";

    public static void init() {
        SciLog.logApi(TAG, "init");
        UspUvc.initial();
    }

    /**
     * The native handle is returned as is; it is only logged here and never checked.
     */
    public static long open(String devname) {
        long handle = UspUvc.openCamera(devname);
        SciLog.logApi(TAG, "open " + handle);

        return handle;
    }

    public static int close(long handle) {
        int ret = CAAS_OK;
        SciLog.logApi(TAG, "close " + handle);

        if (UspUvc.closeCamera(handle) != 0) {
            SciLog.e(TAG, "close fail " + handle);
            ret = CAAS_FAILED;
        }

        return ret;
    }

    public static int control(long handle, int control) {
        int ret = CAAS_OK;
        SciLog.logApi(TAG, "control " + handle);

        if (UspUvc.controlCamera(handle, control) != 0) {
            SciLog.e(TAG, "control fail " + handle);
            ret = CAAS_FAILED;
        }

        return ret;
    }

    /**
     * Success is 0 here: CAAS_OK means the camera supports LED and buzzer, and CAAS_FAILED (1)
     * means it does not, so the result must not be read as a boolean.
     */
    public static int isSupportLedBuzzer(long handle) {
        int ret = CAAS_OK;
        SciLog.logApi(TAG, "isSupportLedBuzzer " + handle);

        if (UspUvc.isSupportLedBuzzer(handle) != 0) {
            SciLog.e(TAG, "The camera does not support LED and Buzzer. handle " + handle);
            ret = CAAS_FAILED;
        }

        return ret;
    }

    /**
     * Same mapping as isSupportLedBuzzer: 0 means pan, tilt and zoom are supported.
     */
    public static int isSupportPanTiltZoom(long handle) {
        int ret = CAAS_OK;
        SciLog.logApi(TAG, "isSupportPanTiltZoom " + handle);

        if (UspUvc.isSupportPanTiltZoom(handle) != 0) {
            SciLog.e(TAG, "The camera does not support pan, tilt and zoom. handle " + handle);
            ret = CAAS_FAILED;
        }

        return ret;
    }

}
