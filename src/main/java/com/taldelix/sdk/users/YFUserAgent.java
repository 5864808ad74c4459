/*
 * Serves as the static entry point for user identity. At app start it records the package name,
 * prepares the cache and asks Play Services for the advertising id, then logs in once without a
 * callback after the id read finishes. Every public login overload funnels into the private
 * four-argument login. That method compares the cached user with the current ad id and the
 * requested account, then either returns the cached user or passes an action code to
 * HttpHelper.getUser. The package name and ad id live in static fields shared by all calls, so a
 * login made before initialisation sends a null package name and an empty ad id.
 */
package com.taldelix.sdk.users;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.PlayServicesUtils;
import com.taldelix.sdk.users.data.CacheHelper;
import com.taldelix.sdk.users.data.HttpHelper;
import com.taldelix.sdk.users.data.YFUser;

/**
 * 服务入口
 */
public class YFUserAgent {

    private static String pkg;
    /**
     * Starts as an empty string rather than null, so the equals and isEmpty checks in login work
     * before the ad id arrives.
     */
    private static String cidfa = "";

    /**
     * 初始化
     *
     * @param context Context
     */
    public static void onApploctionCreated(Context context) {
        pkg = context.getPackageName();
        CacheHelper.init(context);
        // The read is asynchronous, which is why login(null) is called from inside the listener:
        // the first request then carries the ad id whenever one could be read.
        PlayServicesUtils.getPlayAdId(context, new PlayServicesUtils.PlayAdIdReadListener() {
            @Override
            public void onPlayAdIdRead(String adId) {
                // An empty result keeps the previous value, so a failed read for a user who isn't
                // cached leads to action 11 instead of 10.
                if (!TextUtils.isEmpty(adId)) {
                    cidfa = adId;
                }
                if (DLog.isDebug()) {
                    DLog.d("[TaldeLix_YFUser] onApploctionCreated idfa=> " + cidfa);
                }
                login(null);
            }
        });
    }

    /**
     * 登录
     *
     * @param callBack 回调接口，用来获取响应的YFUser对象
     */
    public static void login(LoginCallBack callBack) {
        login(null, callBack);
    }

    /**
     * 登录
     *
     * @param userid   如果用户保存，可提供用户id,获取用户信息（原用户id登录接口）
     * @param callBack 回调接口，用来获取响应的YFUser对象
     */
    public static void login(String userid, LoginCallBack callBack) {
        login(userid, null, null, callBack);
    }

    /**
     * 登录（可以做帐号绑定）
     *
     * @param sType     账号类型（平台）
     * @param sAccount  账号ID
     * @param callBack  回调接口，用来获取响应的YFUser对象
     */
    public static void login(STYPE sType, String sAccount, LoginCallBack callBack) {
        login(null, sType, sAccount, callBack);
    }

    /**
     * Every path that reaches the network has action 10, 11 or 20, and a cached user with no new
     * account always short-circuits to the cache. In that case old_userid is ignored, even when it
     * is given. Example: with a cached user whose saccount is "a", calling with an account "b"
     * gives action 20, while calling with "a" again returns the cached user.
     */
    private static void login(String old_userid, STYPE sType, String sAccount, LoginCallBack callBack) {
        String old_idfa = "";
        String userid = "";
        String last_userid = "";
        String saccount = "";
        int action = 0;

        YFUser user = getCurrentUser();

        if (user != null) {
            // old_idfa is filled only when the ad id changed since the user was cached. For
            // example, cached "x" and current "y" send old_idfa "x"; matching ids send an empty
            // string.
            if (!cidfa.equals(user.getIdfa())) {
                old_idfa = user.getIdfa();
            }
            userid = user.getUserid();
        }

        if (!TextUtils.isEmpty(old_userid)) {
            last_userid = old_userid;
        }

        if (!TextUtils.isEmpty(sAccount)) {
            saccount = sAccount;
        }

        //用户不存在，要纳入系统
        if (user == null && !TextUtils.isEmpty(cidfa) && (sType == null || TextUtils.isEmpty(sAccount))) {
            action = 10;
        }
        //用户不存在，且没有IDFA
        else if (user == null && TextUtils.isEmpty(cidfa) && (sType == null || TextUtils.isEmpty(sAccount))) {
            action = 11;
        }
        //绑定账号
        else if (sType != null && !TextUtils.isEmpty(sAccount)
                && (user == null || (user != null && !sAccount.equals(user.getSaccount())))) {
            action = 20;
        }
        //返回本地用户信息
        else if (user != null) {
            if (DLog.isDebug()) {
                DLog.d("[TaldeLix_YFUser] return cache user data ! " + user);
            }
            if (callBack != null) {
                callBack.onSuccess(user);
            }
            return;
        }

        // Optional values default to empty strings from the locals above, never null, except pkg
        // before initialisation.
        HttpHelper.getUser(action, cidfa, old_idfa, userid, last_userid, sType, saccount, pkg, callBack);
    }

    /**
     * 获取当前用户信息
     */
    public static YFUser getCurrentUser() {
        return CacheHelper.getCurrentUser();
    }

    /**
     * 注销，清除数据
     *
     * @return true->成功
     */
    public static boolean logout() {
        // After clearing, the next login finds no cached user and so sends action 10 or 11.
        return CacheHelper.clearCurrentUser();
    }


    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPkg() {
        return pkg;
    }

    /**
     * 获取IDFA（目前为GOOGLE PlayServices ADID）
     *
     * @return IDFA
     */
    public static String getIdfa() {
        return cidfa;
    }

}
