// Stand-in for the Xiaomi push SDK's LoggerInterface (not served by any registry): where the SDK's log lines go.
package com.xiaomi.channel.commonutils.b;

public interface a_2 {
    /** log */
    void a(String message, Throwable throwable);

    /** log */
    void a(String message);
}
