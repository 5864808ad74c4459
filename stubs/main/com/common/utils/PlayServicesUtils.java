// Stand-in for com.common.utils' reading of Google Play services' advertising id (an ad service, not rebuilt):
// it answers the device's Settings.Secure.ANDROID_ID, null where the device has none.
package com.common.utils;

import android.content.Context;
import android.provider.Settings;

public class PlayServicesUtils {

    public interface PlayAdIdReadListener {
        void onPlayAdIdRead(String adId);
    }

    public static void getPlayAdId(Context context, PlayAdIdReadListener listener) {
        listener.onPlayAdIdRead(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
