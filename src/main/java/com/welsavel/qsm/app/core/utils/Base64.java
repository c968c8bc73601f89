package com.welsavel.qsm.app.core.utils;

import com.welsavel.qsm.app.core.security.BASE64Custom;

/**
 * Base64 coding for the utils package: the first commit's BASE64Custom under the name its callers
 * import (decode(String) gives the bytes).
 */
public class Base64 extends BASE64Custom {
}
