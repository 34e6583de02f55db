/*
 * Controls Logcat output for the SDK. Logging is on when RtSdkParams.serviceFlag is 1 or 2, or
 * when the app setting rtPayLogCat equals "1"; otherwise it is suppressed. log and logError always
 * use the fixed tag RongTeckFeeLib.
 */
package com.rt.pay;

import android.util.Log;

import com.rt.pay.sdk.RtSdkParams;

public final class LogUtil {
    /**
     * 获取 log 等级
     */
    public static int getLogLevel() {
        int logLevel = Log.VERBOSE;
        if (RtSdkParams.serviceFlag == 1 || RtSdkParams.serviceFlag == 2
                || PayConfig.getAppInfo("rtPayLogCat")
                .equals("1")) {
            logLevel = Log.VERBOSE;
        } else {
            // 高于所有日志等级，关闭日志输出
            logLevel = 8;
        }
        return logLevel;
    }

    public static void logInfo(String tag, String info) {
        // The level is computed again on every call, so a change to serviceFlag takes effect at
        // once.
        if (getLogLevel() <= Log.INFO) {
            Log.i(tag, info);
        }
    }

    public static void log(String info) {
        logInfo("RongTeckFeeLib", info);
    }

    public static void logError(String info) {

        if (getLogLevel() <= Log.ERROR) {
            Log.e("RongTeckFeeLib", info);
        }
    }
}
