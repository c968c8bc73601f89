/*
 * Expects MD5.md5 to give 32 lower-case hex digits, for Chinese text as well.
 */
package com.welsavel.qsm.app.core.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

	@Test
	public void hexOfKnownTexts() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
		assertEquals("9897d88453b13e07568ca63588d75fa6", MD5.md5("商品"));
	}
}
