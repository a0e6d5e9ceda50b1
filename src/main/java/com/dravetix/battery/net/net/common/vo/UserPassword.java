package com.dravetix.battery.net.net.common.vo;

/**
 * Cached login name and password; both null when nothing is cached.
 */
public class UserPassword {

    private String userName;

    private String password;

    /**
     * Leaves both fields null, the state meaning nothing is cached.
     */
    public UserPassword() {
    }

    public UserPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
