// Stand-in for MobTools (not served by any registry): delivers a message to a callback on the
// main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    public static void sendMessage(Message msg, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
