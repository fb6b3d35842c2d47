/*
 * Keeps mutable state shared across the app as public static fields that are read and written
 * directly, including the system language that LampApplication writes and the group list.
 */
package com.renvatra.voice.config;

import com.renvatra.voice.entity.MyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 用于存放全局共享变量
 * </pre>
 */
public class LampData {

    public static String systemLanguage;

    /**
     * 灯具设备组信息列表
     */
    public static List<MyGroup> groupInfoList = new ArrayList<>();

    /**
     * 主控地址
     */
    public static byte[] mMasterControlAddr;

    public static String mDeviceUUId;

    public static int type;

    public static final String TAG = "lampTag";

    public static int mSrc = -1;
}
