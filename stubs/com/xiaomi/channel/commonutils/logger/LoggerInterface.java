// Stand-in for the Xiaomi push SDK's LoggerInterface (not served by any registry): where the SDK's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String message, Throwable throwable);

    void log(String message);
}
