/*
 * Process-wide singleton that forwards language and string lookups to StrResMgr, caching its own
 * LanguageType and holding the resource type used on the next reload. Enum values are converted by
 * name between LanguageType/StrResourceType and StrResMgr's LanType/AppType, so the constants must
 * match by name or valueOf throws IllegalArgumentException. Call setResourceType before
 * loadStrings for the type to take effect.
 */
package com.bralarel.lib.print;

import android.content.Context;

import com.bralarel.lib.spring.StrResMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LanguageManager {
	public static String prefKey = "";
	private static LanguageManager instance = null;
	private static Object instanceLock = new Object();
	private Map resources;
	private Object resourcesLock;
	private LanguageType language;
	private StrResourceType resourceType;
	private Context context;

	private LanguageManager(Context context) {
		this.resources = new HashMap();
		this.resourcesLock = new Object();
		this.language = null;
		// The default DZCP type reaches StrResMgr only when loadStrings runs.
		this.resourceType = StrResourceType.DZCP;
		this.context = context;
	}

	/**
	 * The lock makes creation happen once; the context from the first call is kept and later
	 * contexts are ignored.
	 */
	public static LanguageManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new LanguageManager(context);
			}

			return instance;
		}
	}

	public final LanguageType getLanguage() {
		// The language is read from StrResMgr only on the first call; later changes are seen only
		// when made through setLanguage.
		if (this.language == null) {
			String sLan;
			sLan = StrResMgr.getInstance(this.context).getLanType().toString();
			this.language = LanguageType.valueOf(sLan);
		}

		return this.language;
	}

	public final String getStringByIndex(String key, Integer index,
			String defValue) {
		return StrResMgr.getInstance(this.context).getStrVal(key, index, defValue);
	}

	public final String getString(String key, String defValue) {
		return StrResMgr.getInstance(this.context).getStrVal(key, defValue);
	}

	public final void setResourceType(StrResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public final void setLanguage(LanguageType language) {
		StrResMgr.getInstance(this.context).setLanType(StrResMgr.LanType.valueOf(language.toString()));
		this.language = language;
	}

	public final void loadStrings() {
		StrResMgr.getInstance(this.context).setAppType(StrResMgr.AppType.valueOf(this.resourceType.toString()));
		StrResMgr.getInstance(this.context).reload();
	}
}
