/*
 * Each new request body takes its common data from DeviceUtils.getCommonBean when it is
 * constructed.
 */
package com.torrevan.baselib.data;

import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.utils.DeviceUtils;

/**
 * The common part of every request body: the device and client description.
 */
public class MRequestBase {
    private CommonBean common = DeviceUtils.getCommonBean();
}
