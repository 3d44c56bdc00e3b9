/*
 * A single process-wide cache of named setting values held in a HashMap. The typed get methods
 * cast the stored object and use the default when nothing is stored. The InMem methods first look
 * in the cache; on a miss they read from ShopSettings with the given Context and cache the result,
 * so later calls skip storage. clearParasInMem empties the cache, so the next InMem call reloads.
 */
package com.bralarel.lib.common;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/*
   QJCSInMemManager

   functions:
     1.  caches parameter values in memory; values not yet cached are loaded through ShopSettings
     2.  componentize parameters retrieval to make code cleaner
 */
public final class QJCSInMemManager {
    /**
     * The instance is created lazily by getInstance and kept for the life of the process.
     */
    private static QJCSInMemManager instance = null;

    private Map<String, Object> parasInMem = new HashMap<String, Object>();

    private QJCSInMemManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized QJCSInMemManager getInstance() {
        if (instance == null) {
            instance = new QJCSInMemManager();
        }
        return instance;
    }

    /**
     * getPara and setPara are synchronized on the instance, so only these map accesses are
     * serialized.
     */
    public synchronized Object getPara(String paraName) {
        return parasInMem.get(paraName);
    }

    public synchronized void setPara(String paraName, Object paraVal) {
        parasInMem.put(paraName, paraVal);
    }


    /**
     * The cast throws ClassCastException if the key was stored with another type. Every typed
     * getter here shares this behavior.
     */
    public Integer getInt(String paraName, Integer defVal) {
        Integer result = (Integer) getPara(paraName);
        if (result == null) {
            result = defVal;
        }

        return result;
    }

    public void setInt(String paraName, Integer paraVal) {
        setPara(paraName, paraVal);
    }


    public String getString(String paraName, String defVal) {
        String result = (String) getPara(paraName);
        if (result == null) {
            result = defVal;
        }
        return result;
    }

    public void setString(String paraName, String paraVal) {
        setPara(paraName, paraVal);
    }

    /**
     * Both a null and a blank value are replaced by defVall, and the default is cached. For
     * example, a stored "  " is cached and returned as defVall.
     */
    public String getStringInMem(String key, String defVall, Context ctx) {
        String val = null;
        val = getString(key, null);
        if (val == null) {
            val = ShopSettings.getInstance(ctx).getString(key, defVall);
            setString(key, val);
        }
        if (val == null || val.trim().equals("")) {
            val = defVall;
            setString(key, val);
        }
        return val;
    }

    /**
     * A cached value, even one from another Context, is returned without touching ShopSettings.
     */
    public Boolean getBooleanInMem(String key, Boolean defVal, Context ctx) {
        Boolean result = getBoolean(key, null);
        if (result == null) {
            result = ShopSettings.getInstance(ctx).getBool(key, defVal);
            setBoolean(key, result);
        }
        return result;
    }

    public Integer getIntInMem(String key, Integer defVal, Context ctx) {
        Integer result = getInt(key, null);
        if (result == null) {
            result = ShopSettings.getInstance(ctx).getInt(key, defVal);
            setInt(key, result);
        }
        return result;
    }

    public Boolean getBoolean(String paraName, Boolean defVal) {
        Boolean result = (Boolean) getPara(paraName);
        if (result == null) {
            result = defVal;
        }

        return result;
    }

    public void setBoolean(String paraName, Boolean paraVal) {
        setPara(paraName, paraVal);
    }


    public BigDecimal getBigDecimal(String paraName, BigDecimal defVal) {
        BigDecimal result = (BigDecimal) getPara(paraName);
        if (result == null) {
            result = defVal;
        }

        return result;
    }

    public void setBigDecimal(String paraName, BigDecimal paraVal) {
        setPara(paraName, paraVal);
    }

    /**
     * After this, every InMem getter reloads from ShopSettings on its next call.
     */
    public void clearParasInMem() {
        parasInMem.clear();
    }


}
