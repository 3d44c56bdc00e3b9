/*
 * Grid filters: every table, tables without open bills, or open bills only.
 */
package com.bralarel.apad.bill2;

public enum TableStatus {
    All, Empty, Busy
}
