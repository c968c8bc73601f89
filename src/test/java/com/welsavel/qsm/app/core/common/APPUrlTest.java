/*
 * Checks that APPUrl.getTransPath joins the configured protocol and host to a relative path with a
 * slash, and returns a path that already has a scheme unchanged.
 */
package com.welsavel.qsm.app.core.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APPUrlTest {

    @Test
    public void serverPathIsBuiltFromTheConfiguredRootAndFullAddressesPassThrough() {
        APPConstants.init("http://", "127.0.0.1:18080");
        assertEquals("http://127.0.0.1:18080/User/Login/Login", APPUrl.getTransPath("User/Login/Login"));
        assertEquals("https://h/x", APPUrl.getTransPath("https://h/x"));
    }
}
