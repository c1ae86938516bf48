// Stand-in for ShareSDK (not served by any registry). Sharing and sign-in services are not part of
// this build: no account is ever signed in, and share and showUser report an error to the
// listener at once.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    /** Share content; the values are accepted and dropped, as nothing is sent. */
    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount() {
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE, "sharing service not available here");
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR, "sign-in service not available here");
    }

    private void fail(int action, String message) {
        if (listener != null) {
            listener.onError(this, action, new UnsupportedOperationException(getName() + ": " + message));
        }
    }
}
