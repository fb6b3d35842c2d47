/*
 * Holds app-wide mutable static state. groupInfoList starts empty and is edited by GroupAdapter,
 * and mSrc starts at -1.
 */
package com.renvatra.control.config;

import com.renvatra.control.entity.MyGroup;

import java.util.ArrayList;
import java.util.List;

public class LampData {
    public static String mDeviceUUId;
    public static List<MyGroup> groupInfoList=new ArrayList<>();
    public static int mSrc=-1;
    public static byte[] mMasterControlAddr;
    public static int type=0;

    public static final String TAG="lampTag";
}
