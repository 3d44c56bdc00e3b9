/*
 * Four character-size choices, from STANDARD to DOUBLE_BOTH.
 */
package com.bralarel.lib.common;

public enum CharSize {
 
      STANDARD,
      DOUBLE_WIDTH,
      DOUBLE_HIGHT,
      DOUBLE_BOTH,      
}
