/*
 * Serializable record that UserSession stores whole in the cache, which writes it to disk with
 * Java serialization.
 */
package com.valsadex.homepage.userCenter;

import java.io.Serializable;

/**
 * The logged-in user as the server returns it at login or registration.
 */
public class UserBean implements Serializable {
    /**
     * Every field goes through serialization with the cache file, so renaming or retyping one can
     * leave stored users unreadable.
     */
    private String uid;
    private String username;
    private String token;
    private String phone;
    private double money;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
