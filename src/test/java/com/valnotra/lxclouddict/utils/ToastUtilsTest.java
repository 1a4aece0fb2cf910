package com.valnotra.lxclouddict.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The version comparison that decides between the optional and the forced update. */
public class ToastUtilsTest {

    @Test
    public void versionsCompareByNumberPartByPart() {
        assertEquals(-1, ToastUtils.compareVersion("1.9", "1.10"));
        assertEquals(1, ToastUtils.compareVersion("2.0", "1.10.5"));
        assertEquals(0, ToastUtils.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, ToastUtils.compareVersion("1.0", "1.0.1"));
    }
}
