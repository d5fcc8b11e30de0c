package com.orhanobut.logger;

/**
 * Implementations receive a null throwable from the message-only call.
 */
public interface c {
  d a(String tag);

  void a(Throwable throwable, String msg, Object... args);
}
