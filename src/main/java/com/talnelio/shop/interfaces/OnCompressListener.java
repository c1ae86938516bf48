/*
 * Callbacks for a compression job, reporting its start, the resulting file, or the error that
 * stopped it.
 */
package com.talnelio.shop.interfaces;

import java.io.File;

/**
 * 压缩回调方法
 */

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable error);
}
