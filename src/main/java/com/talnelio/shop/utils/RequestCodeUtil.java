/*
 * Derives integer request codes as offsets from one base so each value is distinct; for example
 * EVAL_CAMERA_RC is 1000 + 4 = 1004.
 */
package com.talnelio.shop.utils;

public class RequestCodeUtil {

    /**
     * Changing the base shifts every code at once; offsets run 1 to 6 with no repeats.
     */
    public static final int BASE_CODE = 1000;
    /**
     * 上传头像
     */
    public static final int UPDATE_HEAD_IMG_RC = BASE_CODE + 1;

    /**
     * 读取文件权限
     */
    public static final int READ_EXTERNAL_STORAGE = BASE_CODE + 2;

    /**
     * 资质评价图片上传
     */
    public static final int EVAL_RC = BASE_CODE + 3;

    /**
     * 从拍照中获取图片
     */
    public static final int EVAL_CAMERA_RC = BASE_CODE + 4;

    public static final int WRITE_EXTERNAL_STORAGE = BASE_CODE + 5;

    /**
     * 1000 + 6 = 1006, the highest code defined here.
     */
    public static final int ACTIVITY_SIGN = BASE_CODE + 6;

}
