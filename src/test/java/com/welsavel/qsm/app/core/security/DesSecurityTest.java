/*
 * Checks that DesSecurity, given the app's des_key string and a fixed IV, turns a login text into
 * something else. A new instance with the same key and IV must give the text back when decrypting
 * as UTF-8.
 */
package com.welsavel.qsm.app.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.welsavel.qsm.wise.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesSecurityTest {

    /**
     * Eight bytes, which is the DES block size.
     */
    private static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    @Test
    public void savedLoginTextComesBackWithTheAppKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String key = context.getString(R.string.des_key);

        String sealed = new DesSecurity(key, IV).encrypt("13800000000|secret");

        assertNotEquals("13800000000|secret", sealed);
        assertEquals("13800000000|secret", new DesSecurity(key, IV).decrypt(sealed, "UTF-8"));
    }
}
