/*
 * Callbacks from ShareApi: onSharing as a share starts, then completion, cancellation or error
 * when one is reported.
 */
package com.talnelio.shop.platform.share;

public interface OnShareListener {

    public void onSharing();

    public void onComplete();

    public void onCancel();

    public void onError();
}
