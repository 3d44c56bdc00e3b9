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
		this.resourceType = StrResourceType.DZCP;
		this.context = context;
	}

	public static LanguageManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new LanguageManager(context);
			}

			return instance;
		}
	}

	public final LanguageType getLanguage() {
		if (this.language == null) {
			String sLan;
			sLan = StrResMgr.getInstance(this.context).getLanType().toString();
			this.language = LanguageType.valueOf(sLan);
		}

		return this.language;
	}

	public final String getStringByIndex(String key, Integer index,
			String defValue) {
		String result = defValue;
		String[] lans = null;

		synchronized (this.resourcesLock) {
			lans = (String[]) ((String[]) this.resources.get(key));

			if (lans == null) {
				result = defValue.replace("", "\n");
			} else {
				result = lans[index.intValue()];

				if ((result == null) || (result.equals(""))) {
					result = defValue.replace("", "\n");
				} else {
					result = result.replace("", "\n");
				}
			}

			return result;
		}
	}

	public final String getString(String key, String defValue) {
		String result = defValue;
		String[] lans = null;

		synchronized (this.resourcesLock) {
			lans = (String[]) ((String[]) this.resources.get(key));

			if (lans == null) {
				result = defValue.replace("", "\n");
			} else {
				Integer index;
				switch (this.getLanguage()) {
				case Lan1:
					index = 0;
					break;
				case Lan2:
					index = 1;
					break;
				case Lan3:
					index = 2;
					break;
				default:
					index = 0;
					break;
				}
				result = lans[index];

				if ((result == null) || (result.equals(""))) {
					result = defValue.replace("", "\n");
				} else {
					result = result.replace("", "\n");
				}
			}

			return result;
		}
	}

	public final void setResourceType(StrResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public final void setLanguage(LanguageType language) {
		StrResMgr.getInstance(this.context).setLanType(StrResMgr.LanType.valueOf(language.toString()));
		this.language = language;
	}

	public final void loadStrings() {
		String sql = "";
		sql = sql + "SELECT StrKey\n";
		sql = sql + "";
		sql = sql + "";
		sql = sql + "";
		sql = sql + "FROM WL_StrResource\n";
		sql = sql + String.format("WHERE [Type] = '%s'\n",
				new Object[] { this.resourceType.toString() });

		List paramLists = OrderManager.getInstance(this.context).queryList(sql);

		if (paramLists != null) {
			synchronized (this.resourcesLock) {
				this.resources.clear();

				for (Iterator iterator = paramLists.iterator(); iterator
						.hasNext();) {
					ParamList paramList = (ParamList) iterator.next();
					String strKey = paramList.getString(0);
					String lanCHS = paramList.getString(1);
					String lanCHT = paramList.getString(2);
					String lanEng = paramList.getString(3);
					this.resources.put(strKey, new String[] { lanCHS, lanCHT, lanEng });
				}
			}
		}
	}
}
