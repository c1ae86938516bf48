/*
 * One callback reporting a version check: whether a newer version exists, whether the check
 * failed, and the version data fetched.
 */
package com.talnelio.shop.interfaces;

import com.talnelio.shop.models.VersionModel;

/**
 * 检查版本回调方法
 */

public interface VersionListener {
    public void version(boolean isNewVersion, boolean isException, VersionModel versionModel);
}
