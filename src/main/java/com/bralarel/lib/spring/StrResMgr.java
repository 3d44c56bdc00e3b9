/*
 * Serves localized strings from one shared instance. reload() queries WL_StrResource for the
 * current app type and caches three texts per StrKey. getStrVal picks the text for the current or
 * a given language index and falls back to the caller's default when the key or that text is
 * missing or empty. The language is read lazily from app config through SpringEx and written back
 * there by setLanType, and lockOfStrData guards the cache between reload and lookups.
 */
package com.bralarel.lib.spring;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrResMgr {
	public enum LanType {
		Lan1,
		Lan2,
		Lan3;
	}

	public enum AppType {
		ZZDC,
		DZCP,
		DCZS,
		DZCP_ANDROID;
	}

	public static String g_LanType = "LanType";

	private static StrResMgr instance = null;

	private static Object lockOfInstance = new Object();

	private Map<String, String[]> strData = new HashMap<String, String[]>();

	private Object lockOfStrData = new Object();

	private LanType lanType = null;

	private AppType appType = AppType.DZCP;

	/**
	 * Only the context passed on the first call is kept; later contexts are ignored.
	 */
	public static StrResMgr getInstance(Context SpringCtx)
	{
		synchronized (lockOfInstance)
		{
			if (instance == null)
			{
				instance = new StrResMgr(SpringCtx);
			}
			return instance;
		}
	}

	private Context context;

	private StrResMgr(Context context)
	{
		this.context = context;
	}

	public void setLanType(StrResMgr.LanType lanType)
	{
		// Stored in app config before caching, so the choice survives a restart and is what
		// getLanType reads next time.
		SpringEx.getInstance(context).setAppCfgPara(g_LanType, lanType.toString());
		this.lanType = lanType;
	}

	public LanType getLanType()
	{
		if (lanType == null)
		{
			String str = SpringEx.getInstance(context).getAppCfgPara(g_LanType, LanType.Lan1.toString());
			// Lan1 is the fallback when nothing is stored; valueOf throws IllegalArgumentException
			// if the stored text is not a LanType name.
			lanType = LanType.valueOf(str);
		}
		return this.lanType;
	}

	public void setAppType(AppType appType)
	{
		// Takes effect only at the next reload(); cached strings stay until then.
		this.appType = appType;
	}

	public String getStrVal(String strKey, String default_val)
	{
		synchronized (lockOfStrData)
		{
			String[] vals = strData.get(strKey);
			if (vals == null)
			{
				return crtEnter(default_val);
			} else
			{
				// Example: under Lan2, a key holding {"Hello", "", "Hi"} gives the default,
				// because index 1 is empty.
				String val = vals[getLanIdx()];
				if (val == null || val.equals(""))
				{
					return crtEnter(default_val);
				} else
				{
					return crtEnter(val);
				}
			}
		}
	}

	private String crtEnter(String str)
	{
		// Turns the two characters backslash and n into a real newline, so "A\nB" prints on two
		// lines; a null default_val throws NullPointerException here.
		return str.replace("\\n", "\n");
	}

	public String getStrVal(String strKey, Integer lanIdx, String default_val)
	{
		synchronized (lockOfStrData)
		{
			String[] vals = strData.get(strKey);
			if (vals == null)
			{
				return crtEnter(default_val);
			} else
			{
				// lanIdx must be 0 to 2: other values throw ArrayIndexOutOfBoundsException, and
				// null throws when unboxed.
				String val = vals[lanIdx];
				if (val == null || val.equals(""))
				{
					return crtEnter(default_val);
				} else
				{
					return crtEnter(val);
				}
			}
		}
	}

	public void reload()
	{
		String sql = "";
		sql += "SELECT StrKey\n";
		sql += "       ,Lan1\n";
		sql += "       ,Lan2\n";
		sql += "       ,Lan3\n";
		sql += "FROM WL_StrResource\n";
		sql += String.format("WHERE [Type] = '%s'\n", appType.toString());
		List<SpringEx.CursorEx> data = SpringEx.getInstance(context).executeSqlRetList(sql);
		// A null query result keeps the previous cache, while an empty list clears it.
		if (data == null)
		{
			return;
		}
		synchronized (lockOfStrData)
		{
			// The map is cleared and refilled under one lock, so lookups never see a half-built
			// map; with duplicate keys the last row wins.
			strData.clear();
			for (SpringEx.CursorEx v : data)
			{
				String strKey = v.getString(0);
				String lan1 = v.getString(1);
				String lan2 = v.getString(2);
				String lan3 = v.getString(3);
				strData.put(strKey, new String[] { lan1, lan2, lan3 });
			}
		}
	}

	private Integer getLanIdx()
	{
		int lanIdx = 0;
		switch (getLanType())
		{
		case Lan1:
			lanIdx = 0;
			break;
		case Lan2:
			lanIdx = 1;
			break;
		case Lan3:
			lanIdx = 2;
			break;
			default:
				break;
		}
		return lanIdx;
	}
}
