/*
 * Receives a login's outcome: the user, or a failure code and message.
 */
package com.taldelix.sdk.users;

import com.taldelix.sdk.users.data.YFUser;

/**
 * 登录回调
 */
public interface LoginCallBack {

    void onSuccess(YFUser user);

    void onFailed(int code, String message);
}
