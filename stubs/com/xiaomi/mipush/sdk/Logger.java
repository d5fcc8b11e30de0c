// Stand-in for the Xiaomi push SDK's Logger (not served by any registry): the stand-in writes no log, so the logger is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    /**
     * The logger is ignored here, whereas the Xiaomi SDK sends its own log lines to it.
     */
    public static void setLogger(Context context, LoggerInterface loggerInterface) {
    }
}
