package com.brivovex.sdk.union.util;

import com.prinodor.baselibrary.utils.TimeUtils;

/** 时间戳（秒）与时间格式：同 TimeUtils */
public class Time extends TimeUtils {
}
