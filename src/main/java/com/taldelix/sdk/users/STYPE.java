/*
 * Lists the account platforms a login can bind. CacheHelper stores the constant name, not
 * getName().
 */
package com.taldelix.sdk.users;

/**
 * 账号类型（平台）
 */
public enum STYPE {
    FACEBOOK("facebook"),
    GOOGLE("google");

    private final String name;

    STYPE(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
