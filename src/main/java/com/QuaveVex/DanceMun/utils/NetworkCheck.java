/*
 * Forwards to JsonUtils.isNetworkAvailable, giving callers a second name for the same check.
 */
package com.QuaveVex.DanceMun.utils;

import android.content.Context;

public class NetworkCheck
{
    public static boolean isConnect(Context context) {
        return JsonUtils.isNetworkAvailable(context);
    }
}
