/*
 * Shared string constants: an asset subfolder prefix, a storage directory path, and the names of
 * two .DAT files.
 */
package com.welvotia.utils;

public class Constants {

    /**
     * Asset目录 resource地址
     */
    public static final String ASSETS_RES_PATH = "dalvotor_res/";
    /**
     * 存储路径目录
     */
    public static final String INFO_DIR = "/Android/data/qxyx/";
    /**
     * 激活文件
     */
    public static final String ACTIVE_INF = "ACTIVE.DAT";
    /**
     * 广告标识文件
     */
    public static final String UTMA_INF = "UTMA_C.DAT";

}
