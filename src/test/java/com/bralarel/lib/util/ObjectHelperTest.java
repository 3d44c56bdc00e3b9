/*
 * Checks that ObjectHelper.isIP accepts only four dot-separated numbers from 0 to 255, refusing
 * 256, three or five parts, a host name and the empty string.
 */
package com.bralarel.lib.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectHelperTest {
  @Test
  public void acceptsOnlyDottedIpv4() {
    assertTrue(ObjectHelper.isIP("127.0.0.1"));
    assertTrue(ObjectHelper.isIP("10.0.255.249"));
    assertFalse(ObjectHelper.isIP("256.0.0.1"));
    assertFalse(ObjectHelper.isIP("10.0.0"));
    assertFalse(ObjectHelper.isIP("10.0.0.1.2"));
    assertFalse(ObjectHelper.isIP("localhost"));
    assertFalse(ObjectHelper.isIP(""));
  }
}
