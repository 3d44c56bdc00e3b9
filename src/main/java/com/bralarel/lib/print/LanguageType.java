/*
 * Languages known to LanguageManager; each name must match a StrResMgr.LanType constant.
 */
package com.bralarel.lib.print;

public enum LanguageType {
	Lan1, Lan2, Lan3;
}
