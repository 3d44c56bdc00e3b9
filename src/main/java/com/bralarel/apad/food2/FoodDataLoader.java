/*
 * Loads the menu hierarchy off the UI thread and hands it to the dialog: super types, the food
 * types under each, the pages of each type and the dishes on each page. It keeps only rows not
 * marked hidden and, through inner joins, entries that lead down to at least one food row.
 * doInBackground runs four queries in a fixed order, because loadFoodPages walks the map that
 * loadFoodTypes fills. The pages of all types are laid out in one flat list, with per-type start
 * and end indexes and an index-to-type map. onPostExecute then assigns each structure to the
 * dialog's fields and rebuilds its pages.
 */
package com.bralarel.apad.food2;

import android.os.AsyncTask;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.print.ParamList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class FoodDataLoader extends AsyncTask {
	
	/**
	 * Super type rows in display order, as returned by the query in doInBackground.
	 */
	private List superTypes;
	private Map superTypeById;
	/**
	 * Food type rows grouped by super type id. The LinkedHashMap keeps super types in the order
	 * first seen in the query, and that order fixes the order of flatPages.
	 */
	private Map foodTypesBySuperType;
	private Map foodTypeById;
	/**
	 * Per food type id, the flatPages index of its first page; sectionEnd holds one past its last
	 * page.
	 */
	private Map sectionStart;
	private Map sectionEnd;
	/**
	 * Every visible page of every type in one list; its positions are the page numbers the page
	 * listeners step through.
	 */
	private List flatPages;
	/**
	 * Maps a flatPages position to the id of the food type that owns that page.
	 */
	private Map indexToTypeId;
	/**
	 * Dish rows grouped by page id (column 9 of the dish query), each list kept in the query's
	 * show order.
	 */
	private Map caiPingsByPage;

	final FoodOrderDialog menu;
	
	FoodDataLoader(FoodOrderDialog foodorderdialog1)
	{
		super();
		menu = foodorderdialog1;
		superTypeById = new HashMap();
		foodTypesBySuperType = new LinkedHashMap();
		foodTypeById = new HashMap();
		sectionStart = new HashMap();
		sectionEnd = new HashMap();
		flatPages = new Vector();
		indexToTypeId = new HashMap();
		caiPingsByPage = new HashMap();
	}

	// 加载菜类
	private void loadFoodTypes() {
		String s = "";
		s = s + "SELECT ft.PID\n";                    // 菜类编号
		s = s + "       ,ft.Name";                    // 名称
		s = s + "       ,ft.FoodSuperType\n";         // 菜大类
		s = s + "       ,ft.Name2\n";                 // 第二语言名称
		s = s + "       ,ft.Name3\n";                 // 第三语言名称
		s = s + "FROM WL_FoodType ft\n";
		s = s + "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
		s = s + "INNER JOIN WL_FoodPage page ON page.FoodType = ft.PID\n";
		s = s + "INNER JOIN WL_Food f ON f.FoodPage = page.PID\n";
		s = s + "WHERE IFNULL(ft.Hide,0) = 0\n";
		s = s + "\tAND IFNULL(fst.Hide,0) = 0\n";
		s = s + "GROUP BY ft.PID\n";
		s = s + "         ,ft.Name\n";
		s = s + "         ,ft.ShowOrder\n";
		s = s + "         ,ft.FoodSuperType\n";
		s = s + "ORDER BY fst.ShowOrder DESC\n";
		s = s + "         ,ft.ShowOrder DESC\n";

		List spl = menu.database.queryList(s);

		for (Iterator i = spl.iterator(); i.hasNext();) {
			ParamList pl = (ParamList) i.next();
			// Column 0 is the type id and column 2 its super type id, following the select order.
			List li = (List) foodTypesBySuperType.get(pl.getInteger(2)); // 菜大类
			if (li == null) {
				li = new Vector();
				foodTypesBySuperType.put(pl.getInteger(2), li);
			}
			li.add(pl);
			foodTypeById.put(pl.getInteger(0), pl);
		}
	}

	// 加载菜页
	private void loadFoodPages()
	{
		String s = "";
		s = s + "SELECT DISTINCT page.PID\n";                 // 菜页编号
		s = s + "       ,page.Name\n";                // 名称
		s = s + "       ,page.FoodType\n";            // 菜类
		s = s + "       ,page.PageType\n";            // 菜页类型(0普通1推荐)
		s = s + "FROM WL_Food food\n";
		s = s + "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
		s = s + "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
		s = s + "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
		s = s + "WHERE IFNULL(page.Hide,0) = 0\n";
		s = s + "\tAND IFNULL(ft.Hide,0) = 0\n";
		s = s + "\tAND IFNULL(fst.Hide,0) = 0\n";
		s = s + "ORDER BY fst.ShowOrder DESC\n";
		s = s + "         ,ft.ShowOrder DESC\n";
		s = s + "         ,page.ShowOrder DESC\n";

		List li = menu.database.queryList(s);
		// Groups page rows by food type id, keeping the query order within each type.
		Map map = new LinkedHashMap();
		for (int i = 0; i < li.size(); i++) {
			ParamList pl = (ParamList) li.get(i);
			List li1 = (List) map.get(pl.getInteger(2)); // 菜类
			if (li1 == null) {
				li1 = new Vector();
				map.put(pl.getInteger(2), li1);
			}
			li1.add(pl);
		}
		// Walks types in super type order, then type order; a type with no visible page gets no
		// section entries. Example: type 7 with pages a, b, c, then type 9 with d, e, gives start
		// 7→0, end 7→3, start 9→3, end 9→5, and index map 0..2→7, 3..4→9.
		for (Iterator iterator = foodTypesBySuperType.values().iterator(); iterator.hasNext();) {
			Iterator j = ((List) iterator.next()).iterator();
			
			while (j.hasNext()) {
				ParamList item = (ParamList) j.next();
				List li2 = (List) map.get(item.getInteger(0));
				if (li2 != null) {
					sectionStart.put(item.getInteger(0), flatPages.size());
					// The update clause adds the page after the body runs, so the body records the
					// index the page is about to take.
					for (Iterator iterator1 = li2.iterator(); iterator1.hasNext(); flatPages.add(iterator1.next())) {
						indexToTypeId.put(flatPages.size(), item.getInteger(0));
					}

					sectionEnd.put(item.getInteger(0), flatPages.size());
				}
			}
		}
	}

	// 加载菜品
	private void loadCaiPings()
	{
		String s = "";
		s = s + "SELECT cp.PID cpPid\n";              // 菜品编号
		s = s + "       ,cp.CaiPingID\n";             // 外部编号
		s = s + "       ,cp.CaiPingName\n";           // 名称
		s = s + "       ,cp.CaiPingName2\n";          // 第二语言名称
		s = s + "       ,cp.CaiPingName3\n";          // 第三语言名称
		s = s + "       ,cp.JiaGe\n";                 // 价格
		s = s + "       ,IFNULL(t.jg,0) hyjg\n";      // 会员价格
		s = s + "       ,cp.MoRenDanWei\n";           // 默认单位
		s = s + "       ,cp.JianJie\n";               // 菜品简介
		s = s + "       ,page.PID pagePid\n";         // 菜页
		s = s + "       ,IFNULL(cp.CanModName,0) CanModName\n";       // 允许张冠李戴
		s = s + "       ,IFNULL(cp.ShiJia,0) ShiJia\n";               // 时价
		s = s + "       ,food.PID foodPid\n";                           // 菜单项编号
		s = s + "       ,cp.MoRenDanWei2\n";          // 默认单位
		s = s + "       ,cp.MoRenDanWei3\n";          // 默认单位
		s = s + "       ,cp.JianJie2\n";                // 菜品简介
		s = s + "       ,cp.JianJie3\n";                // 菜品简介
		s = s + "FROM CaiPing cp\n";
		s = s + "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
		s = s + "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
		s = s + "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
		s = s + "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
		// The derived table has one row per dish with its highest member price, so the left join
		// cannot duplicate dish rows; dishes with no member price get 0.
		s = s + "LEFT JOIN (SELECT Cai\n";
		s = s + "                  ,MAX(Price) jg\n";
		s = s + "           FROM MN_CaiPinAndMember\n";
		s = s + "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
		s = s + "WHERE IFNULL(page.Hide,0) = 0\n";
		s = s + "\tAND IFNULL(ft.Hide,0) = 0\n";
		s = s + "\tAND IFNULL(fst.Hide,0) = 0\n";
		s = s + "ORDER BY page.ShowOrder DESC\n";
		s = s + "         ,page.ID ASC\n";
		s = s + "         ,food.ShowOrder DESC\n";
		s = s + "         ,food.ID ASC\n";
		List li = menu.queryList(s);
		
		for (Iterator iterator1 = li.iterator(); iterator1.hasNext();) {
			ParamList item = (ParamList) iterator1.next();
			Integer integer = item.getInteger(9);   // 菜页
			
			List list = (List) caiPingsByPage.get(integer);

			if (list == null) {
				list = new Vector();
				caiPingsByPage.put(integer, list);
			}
			list.add(item);
		}
	}

	/**
	 * Runs on a background thread and returns nothing; onPostExecute reads the fields instead.
	 * loadFoodTypes must run before loadFoodPages.
	 */
	protected final Object doInBackground(Object aobj[]) {
		String s = "";
		s = s + "SELECT fst.PID\n";                   // 菜大类编号
		s = s + "       ,fst.Name\n";                 // 名称
		s = s + "       ,fst.Name2\n";                 // 第二语言名称
		s = s + "       ,fst.Name3\n";                 // 第三语言名称
		s = s + "FROM WL_FoodSuperType fst\n";
		s = s + "INNER JOIN WL_FoodType ft ON ft.FoodSuperType = fst.PID\n";
		s = s + "INNER JOIN WL_FoodPage page ON page.FoodType = ft.PID\n";
		s = s + "INNER JOIN WL_Food f ON f.FoodPage = page.PID\n";
		s = s + "WHERE IFNULL(fst.Hide,0) = 0\n";
		s = s + "GROUP BY fst.PID\n";
		s = s + "         ,fst.Name\n";
		s = s + "         ,fst.ShowOrder\n";
		s = s + "ORDER BY fst.ShowOrder DESC\t\n";

		superTypes = menu.database.queryList(s);

		ParamList pl;
		// Indexes each super type row by its id (column 0); the loop's update clause does the put
		// after each row is read.
		for (Iterator i = superTypes.iterator(); i.hasNext(); superTypeById.put(pl.getInteger(0),pl))
			pl = (ParamList) i.next();

		// 加载菜类
		loadFoodTypes();
		// 加载菜页
		loadFoodPages();
		
		// 加载菜品
		loadCaiPings();
		
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground, pointing the dialog at the new structures before
	 * loadPages and populateDishes(true) rebuild it.
	 */
	protected final void onPostExecute(Object obj) {
		menu.superTypes = superTypes;        // 菜大类
		menu.rowsByKey = superTypeById;    // 菜大类
		menu.typesBySuperType = foodTypesBySuperType;  // 菜类
		menu.itemsById = foodTypeById;
		menu.pages = flatPages;    // 展开的页面
		menu.pageDishes = caiPingsByPage;
		menu.pageByType = sectionStart;    // 起始页
		// These field names on the dialog differ from the loader's; pageByType is the section
		// start and indexByKey the section end.
		menu.indexByKey = sectionEnd;
		menu.dataByKey = indexToTypeId;
		menu.loadPages();
		menu.populateDishes(true);
	}

	/**
	 * Runs on the UI thread before loading: clears the PAD_DATA_CHANGE flag, drops the current
	 * super type and type so no old selection survives the reload, and empties the image loader's
	 * disk cache.
	 */
	protected final void onPreExecute() {
		AppCache.getInstance().putBoolean("PAD_DATA_CHANGE", false);
		menu.currentSuperType = null;
		menu.currentType = null;
		ImageLoader.getInstance().clearDiskCache();
	}

}
