// Stand-in for the Alibaba auth SDK (not served by any registry): a Taobao sign-in session.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
}
