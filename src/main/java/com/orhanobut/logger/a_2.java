package com.orhanobut.logger;

public final class a_2 {

  /**
   * Every static call forwards to this one instance, created when the class loads.
   */
  private static final c a = new b();

  private a_2() {
    // no instance
  }

  public static d a(String tag) {
    return a.a(tag);
  }

  public static void a(String msg, Object... args) {
        // Passes a null throwable, so implementations must accept null there.
        a.a(null, msg, args);
  }
}
