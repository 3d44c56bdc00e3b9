/*
 * Resource sets for LanguageManager; each name must match a StrResMgr.AppType constant.
 */
package com.bralarel.lib.print;

public enum StrResourceType {
	ZZDC, DZCP, DCZS, DZCP_ANDROID;
}
