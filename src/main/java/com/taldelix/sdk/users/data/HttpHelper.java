/*
 * Performs the login request. It builds a JSON body, signs it with SHA-1 over body, nonce,
 * timestamp and secret, and posts it with those values in headers. When a response arrives, the
 * user is saved through CacheHelper before the callback runs. The reply body is taken as the user
 * id in plain text. An empty reply falls back to the ids the caller passed. Transport failures are
 * reported as 400 and any error while handling a reply as 401; these are local codes, not HTTP
 * statuses.
 */
package com.taldelix.sdk.users.data;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.taldelix.sdk.users.LoginCallBack;
import com.taldelix.sdk.users.STYPE;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * The endpoint can be replaced through the system property yfuser.host; otherwise the default
     * is used.
     */
    private final static String HOST = System.getProperty("yfuser.host", "http://192.168.1.10:21212/auth");
    /**
     * Only appended to the hashed content; the shown code never puts it in a header or the body.
     */
    private final static String SECRET = "YOUR_SIGN_SECRET";

    public static void getUser(int action, final String idfa, String old_idfa,
                               final String userid, final String old_userid, final STYPE sType, final String saccount, String bundleid, final LoginCallBack callBack) {
        String stype = "";
        if (sType != null) {
            stype = sType.getName();
        }
        if (DLog.isDebug()) {
            DLog.d("[TaldeLix_YFUser] getUser url=> " + HOST);
        }
        // createRequest returns an empty string on a JSONException, and signing and posting still
        // go ahead with that empty body.
        final String requestContent = createRequest(action, idfa, old_idfa, userid, old_userid, stype, saccount, bundleid);
        if (DLog.isDebug()) {
            DLog.d("[TaldeLix_YFUser] getUser requestContent=> " + requestContent);
        }
        // A fresh nonce and millisecond timestamp are made per call. The hash input is body,
        // nonce, timestamp, then secret in exactly this order, so reordering changes every
        // signature.
        String uuid = UUID.randomUUID().toString();
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = SignTools.getSHA1(requestContent + uuid + ts + SECRET);
        if (DLog.isDebug()) {
            DLog.d("[TaldeLix_YFUser] getUser uuid=> " + uuid + "; ts=> " + ts + "; sign=> " + sign);
        }
        final HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("X-User-Nonce", uuid);
        headerParams.put("X-User-TS", ts);
        headerParams.put("X-User-SN", sign);
        headerParams.put("X-User-Ver", "1.0");
        HttpUtils.post(HOST, headerParams, requestContent, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (DLog.isDebug()) {
                    DLog.d("[TaldeLix_YFUser] getUser onFailure=> " + e.getLocalizedMessage());
                }
                if (callBack != null) {
                    callBack.onFailed(400, e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The raw bytes are decoded as UTF-8 before use; an encoding failure falls
                    // into the catch below as 401.
                    String responseContent = new String(response.responseContent, "utf-8");
                    if (DLog.isDebug()) {
                        DLog.d("[TaldeLix_YFUser] getUser responseContent=> " + responseContent);
                    }
                    YFUser user = new YFUser();
                    // With an empty reply, old_userid wins when given, otherwise the cached userid
                    // is kept. For example, old_userid "" with userid "u1" stores "u1", and
                    // old_userid "u0" stores "u0".
                    if (TextUtils.isEmpty(responseContent)) {
                        if (TextUtils.isEmpty(old_userid)) {
                            user.setUserid(userid);
                        } else {
                            user.setUserid(old_userid);
                        }
                    } else {
                        user.setUserid(responseContent);
                    }
                    user.setIdfa(idfa);
                    user.setStype(sType);
                    user.setSaccount(saccount);
                    // Saving comes before onSuccess, so getCurrentUser called inside the callback
                    // already returns this user.
                    CacheHelper.saveCurrentUser(user);
                    if (callBack != null) {
                        callBack.onSuccess(user);
                    }
                } catch (Exception e) {
                    DLog.e(e);
                    if (callBack != null) {
                        callBack.onFailed(401, e.getLocalizedMessage());
                    }
                }
            }
        });

    }

    private static String getUrlConfig(int action, String idfa, String old_idfa, String userid, String old_userid,
                                       String stype, String saccount, String bundleid) {
        StringBuilder urlBuilder = new StringBuilder(HOST + "?action=" + action + "&idfa=" + idfa + "&bundleid=" + bundleid + "&platform=1"
                + "&old_idfa=" + old_idfa + "&old_userid=" + old_userid);
        if (action == 20) {
            urlBuilder.append("&userid=" + userid);
            urlBuilder.append("&stype=" + stype);
            urlBuilder.append("&saccount=" + saccount);
        }
        return urlBuilder.toString();

    }

    /**
     * All values are stored as JSON strings, the action too; for example, 20 becomes "20". userid,
     * stype and saccount are added only for action 20. With org.json, putting a null value leaves
     * that key out, so a null bundleid or old_idfa is simply absent from the body.
     */
    private static String createRequest(int action, String idfa, String old_idfa,
                                        String userid, String old_userid, String stype, String saccount, String bundleid) {
        try {
            JSONObject requestJO = new JSONObject();
            requestJO.put("action", String.valueOf(action));
            requestJO.put("idfa", idfa);
            requestJO.put("old_idfa", old_idfa);
            requestJO.put("old_userid", old_userid);
            requestJO.put("bundleid", bundleid);
            requestJO.put("platform", "1");
            if (action == 20) {
                requestJO.put("userid", userid);
                requestJO.put("stype", stype);
                requestJO.put("saccount", saccount);
            }
            return requestJO.toString();
        } catch (JSONException e) {
            DLog.e(e);
        }
        return "";
    }

    private static String getSign(int action, String idfa, String uuid, String userid, String ts, String stype, String saccount, String bundleid) {
        String content = action + bundleid + idfa + uuid + "1" + saccount + stype + ts + userid + SECRET;
        return SignTools.getSHA1(content);
    }

}
