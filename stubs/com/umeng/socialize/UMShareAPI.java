// Stand-in for Umeng share's UMShareAPI: sign-in and profile requests answer from a local account list.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The accounts are a JSON array of objects with "platform" (a SHARE_MEDIA name), "openid" and the
 * profile fields, read from the file named by system property umeng.accounts (default
 * stubs/oauth-accounts.json, relative to the working directory). The account used is the one
 * whose openid is system property umeng.account, else the platform's first. doOauthVerify answers
 * openid and unionid, getPlatformInfo every field but "platform"; with no such account (or no
 * file) the listener gets onError. Answers are posted to the main thread.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, true);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener, final boolean idsOnly) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data;
                try {
                    data = account(platform);
                } catch (Exception e) {
                    listener.onError(platform, 0, e);
                    return;
                }
                if (data == null) {
                    listener.onError(platform, 0, new IllegalStateException("no " + platform + " account"));
                    return;
                }
                if (idsOnly) {
                    data.keySet().retainAll(Arrays.asList("openid", "unionid"));
                }
                listener.onComplete(platform, 0, data);
            }
        });
    }

    private static Map<String, String> account(SHARE_MEDIA platform) throws Exception {
        File file = new File(System.getProperty("umeng.accounts", "stubs/oauth-accounts.json"));
        String chosen = System.getProperty("umeng.account");
        String text;
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            text = scanner.useDelimiter("\\A").next();
        }
        JSONArray accounts = new JSONArray(text);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (platform.name().equals(account.optString("platform"))
                    && (chosen == null || chosen.equals(account.optString("openid")))) {
                Map<String, String> data = new HashMap<>();
                for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, account.getString(key));
                }
                data.remove("platform");
                return data;
            }
        }
        return null;
    }
}
