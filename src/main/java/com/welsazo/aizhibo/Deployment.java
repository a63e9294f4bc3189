package com.welsazo.aizhibo;

/**
 * Description:
 * 这个类用于配置发布
 * 请开发者注意该类
 */
public class Deployment {
    /** 当前是否是体验版本 */
    public static boolean isTempRelease = false;
}
