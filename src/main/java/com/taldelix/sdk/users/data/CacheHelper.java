/*
 * Keeps one current user in the private "yf_user" preferences and rebuilds it from them. init must
 * run before any other method, since all of them use the static preferences it sets.
 */
package com.taldelix.sdk.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldelix.sdk.users.STYPE;

/**
 * 本地保存当前用户
 */
public class CacheHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("yf_user", Context.MODE_PRIVATE);
    }

    public static void saveCurrentUser(YFUser user) {
        // commit writes synchronously. stype is stored by its enum constant name so that
        // STYPE.valueOf can read it back.
        preferences.edit()
                .putString("userid", user.getUserid())
                .putString("idfa", user.getIdfa())
                .putString("stype", user.getStype() == null ? null : user.getStype().name())
                .putString("saccount", user.getSaccount())
                .commit();
    }

    public static YFUser getCurrentUser() {
        String userid = preferences.getString("userid", null);
        // A missing userid means no saved user, whatever the other keys hold.
        if (userid == null) {
            return null;
        }
        String stype = preferences.getString("stype", null);
        YFUser user = new YFUser();
        user.setUserid(userid);
        // A missing idfa or saccount comes back as an empty string, while a missing stype comes
        // back as null.
        user.setIdfa(preferences.getString("idfa", ""));
        user.setStype(stype == null ? null : STYPE.valueOf(stype));
        user.setSaccount(preferences.getString("saccount", ""));
        return user;
    }

    public static boolean clearCurrentUser() {
        // Clears every key in the file, so getCurrentUser then returns null.
        return preferences.edit().clear().commit();
    }
}
