/*
 * Mutable holder of a user's id, advertising id, bound platform and account. CacheHelper saves and
 * rebuilds it field by field, and login callbacks receive it.
 */
package com.taldelix.sdk.users.data;

import com.taldelix.sdk.users.STYPE;

/**
 * 用户信息
 */
public class YFUser {

    /**
     * CacheHelper treats a missing userid as no saved user at all.
     */
    private String userid;
    private String idfa;
    /**
     * May be null. CacheHelper writes no stype key for it and reads a missing key back as null.
     */
    private STYPE stype;
    private String saccount;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public STYPE getStype() {
        return stype;
    }

    public void setStype(STYPE stype) {
        this.stype = stype;
    }

    public String getSaccount() {
        return saccount;
    }

    public void setSaccount(String saccount) {
        this.saccount = saccount;
    }

    @Override
    public String toString() {
        return "YFUser{userid=" + userid + ", idfa=" + idfa + ", stype=" + stype + ", saccount=" + saccount + "}";
    }
}
