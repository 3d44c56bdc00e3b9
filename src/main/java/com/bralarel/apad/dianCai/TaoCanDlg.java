/*
 * Runs a dialog for ordering one set meal and adding it to the current bill. On start it looks up
 * the meal's code and name from taoCanPid, builds a TaoCan from the main-to-sub dish links, and
 * seeds subCais with copies of the fixed dishes. The left column lists the groups (addable, each
 * replaceable group, fixed). Picking a group sets showModel and replaceIdx and redraws the
 * right-top list of candidates. Clicking a candidate or a chosen dish edits subCais and redraws
 * the chosen list and the title price; Commit validates the picks and writes the meal and every
 * chosen dish into XiaoFeiCaiPing.
 */
package com.bralarel.apad.dianCai;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.food_adp.FoodAdp;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TaoCanDlg extends PhoneDlgBase {
	
	private TextView tvTaoCanName;

	/**
	 * One sub-dish of a meal: either a catalog entry built by getAllTanCan or a copy held in
	 * subCais. model records the group it came from, and idx is its group's position in
	 * TaoCan.replaces for replaceable dishes (-1 otherwise).
	 */
	public static class TaoCanDetail{
		public String taoCanID;
		public String subID;
		public String ID;
		public String name;
		public Integer sl;
		public Integer maxsl;
		public BigDecimal jg;
		public String unit;
		public ShowModel model;
		public int idx = -1;//替换用是第几类可替换菜品
		/**
		 * Shallow copy: String and BigDecimal fields are shared references, so the reference
		 * comparisons in equals and isSelected match a copy back to the catalog entry it was taken
		 * from.
		 */
		public TaoCanDetail copy(){
			TaoCanDetail it = new TaoCanDetail();
			it.taoCanID = taoCanID;
			it.subID = subID;
			it.ID = ID;
			it.name = name;
			it.sl = sl;
			it.maxsl = maxsl;
			it.jg = jg;
			it.unit = unit;
			it.model = model;
			it.idx = idx;
			return it;
		}
		/**
		 * Matches on group, dish ID and subID by reference and ignores sl, so a chosen copy with a
		 * changed count still equals its catalog entry; subCais.remove and the lookups in UsedCai
		 * and UsableCai rely on this.
		 */
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof TaoCanDetail))
				return false;
			TaoCanDetail otherObj = (TaoCanDetail)obj;
			return otherObj.model == this.model &&
					otherObj.ID == this.ID &&
					otherObj.subID == this.subID;
		}
	}
	/**
	 * A choice group built from a sub-dish that has sub-dishes of its own; sl is the minimum
	 * number of picks Commit requires and maxsl the most processKetihuan accepts.
	 */
	public static class KeTiHuanCai {
		public List<TaoCanDetail> cais = new Vector<TaoCanDetail>();
		public String name;
		public int sl;
		public int maxsl;
	}
	/**
	 * A parsed set meal: defaults are fixed dishes, replaces the choice groups in link order, adds
	 * the dishes whose configured amount is 0 and which can be added repeatedly.
	 */
	public static class TaoCan{
		public String ID;
		public String name;
		public BigDecimal jiaGe;
		public Integer moRenShuLiang;
		
		public List<TaoCanDetail> defaults = new Vector<TaoCanDetail>();
		public List<KeTiHuanCai> replaces = new Vector<KeTiHuanCai>();
		public List<TaoCanDetail> adds = new Vector<TaoCanDetail>();
		
	}
	/**
	 * Used both as the group the right-top panel shows and as the group a TaoCanDetail came from;
	 * pricing and click handling differ per value.
	 */
	private enum ShowModel{
		GU_DING,
		KE_TI_HUAN,
		KE_ZENG_JIA
	}
	
	/**
	 * Cache of every meal by ID, built on the first getTaoCan call and reused afterwards.
	 */
	private Map<String, TaoCan> idToTaoCanInfo;
	/**
	 * The diner's current picks, drawn in the right-bottom panel and written out by Commit.
	 */
	private List<TaoCanDetail> subCais = new Vector<TaoCanDetail>();
	
	private Integer taoCanPid;
	private String taoCanId;
	private String taoCaoName;
	private TaoCan curTaoCan;
	
	private LinearLayout leftView;
	private LinearLayout rightTopView;
	private LinearLayout rightBottomView;
	
	/**
	 * Which group the right-top panel lists; replaceIdx is only read while this is KE_TI_HUAN.
	 */
	private ShowModel showModel;
	private int replaceIdx;
	private FoodAdp foodAdp;
	
	private NumberFormat cnf = NumberFormat.getCurrencyInstance(); 
	
	public TaoCanDlg(Context context) {
		super(context, 514, 529);
	}
	
	private class GuDingCai extends OnClickListenerEx{

		@Override
		public void onClickEx(View arg0) {
			showModel = ShowModel.GU_DING;
			reflashLeftPanel();
		}
		
	}
	private class KeZengCai extends OnClickListenerEx{

		@Override
		public void onClickEx(View arg0) {
			showModel = ShowModel.KE_ZENG_JIA;
			reflashLeftPanel();
		}
		
	}
	/**
	 * Left-column button for replaceable group idx; only idx is used on click, the stored group is
	 * not read.
	 */
	private class TiHuanCai extends OnClickListenerEx{
		KeTiHuanCai keTiHuanCai;
		int idx;
		public TiHuanCai(KeTiHuanCai keTiHuanCai, int idx){
			this.keTiHuanCai = keTiHuanCai;
			this.idx = idx;
		}
		
		@Override
		public void onClickEx(View arg0) {
			showModel = ShowModel.KE_TI_HUAN;
			replaceIdx = idx;
			reflashLeftPanel();
		}
		
	}
	/**
	 * Click on a chosen dish in the right-bottom panel. Fixed dishes stay; a replaceable pick is
	 * removed outright; an addable pick has its count lowered by one and leaves the list at 0
	 * (count 2 becomes 1 and stays, 1 becomes 0 and is removed).
	 */
	private class UsedCai extends OnClickListenerEx{
		TaoCanDetail detail;
		public UsedCai(TaoCanDetail detail){
			this.detail = detail;
		}
		@Override
		public void onClickEx(View arg0) {
			if (detail.model == ShowModel.GU_DING) return;
			
			if (detail.model == ShowModel.KE_TI_HUAN) {
				// remove goes through equals, so it drops the first entry with the same group, ID
				// and subID.
				subCais.remove(detail);
			} else {//KE_ZENG_JIA
				TaoCanDetail cai = null;
				for (TaoCanDetail it: subCais) {
					if (it.equals(detail)) {
						cai = it;
						break;
					}
				}
				if (cai == null) return;
				cai.sl--;
				if (cai.sl == 0) {
					subCais.remove(cai);
				}
			}
			
			reflashRightTopPanel();
			reflashRightBottomPanel();
		}
		
	}
	/**
	 * Click on a candidate in the right-top panel; adds to subCais according to the candidate's
	 * group.
	 */
	private class UsableCai extends OnClickListenerEx{
		TaoCanDetail detail;

		public UsableCai(TaoCanDetail detail) {
			this.detail = detail;
		}
		
		/**
		 * Adds one to the count of the chosen entry equal to detail, or appends a copy starting at
		 * 0 so the first click gives 1. The catalog entry keeps sl 1 for display.
		 */
		private void processKetianjia() {
			TaoCanDetail cai = null;
			for (TaoCanDetail it: subCais) {
				if (it.equals(detail)) {
					cai = it;
					break;
				}
			}
			if (cai == null) {
				cai = detail.copy();
				cai.sl = 0;
				subCais.add(cai);
			}
			Integer sl = cai.sl;
			cai.sl = cai.sl+1;
		}
		/**
		 * Scans subCais in order, counting picks from the same replaceable group. Once the count
		 * reaches the group's maxsl it shows a message for 1500 ms and returns without adding.
		 * Example: maxsl 2 with two picks already chosen rejects a third. Otherwise a copy is
		 * appended; no check stops the same dish being picked twice within the limit.
		 */
		private void processKetihuan() {
			KeTiHuanCai ti = curTaoCan.replaces.get(detail.idx);
			List<TaoCanDetail> getCais = new Vector<TaoCanDetail>();
			for (int i = 0; i < subCais.size(); i++){
				TaoCanDetail cai = subCais.get(i);
				if (cai.model == detail.model &&
						cai.idx == detail.idx){
					getCais.add(cai);
				}
				if (getCais.size() == ti.maxsl) {
					String msg = String.format(getStrVal("TaoCanDlg.?zdkx?gcp", "【%s】最多可选【%s】个菜品\n如需更换请去掉已选菜品！谢谢"), 
							ti.name, String.valueOf(ti.maxsl));
					showMsgDlg(msg, 1500);
					return;
				}
			}
			subCais.add(detail.copy());
		}
		
		@Override
		public void onClickEx(View arg0) {
			// Fixed dishes are already in subCais from onStart, so clicking them changes nothing.
			if (detail.model == ShowModel.GU_DING) return;
			
			Map<String, BigDecimal> subIDToSls = new HashMap<String, BigDecimal>();
			subIDToSls.put(detail.ID, BigDecimal.ONE);
			
			if (detail.model == ShowModel.KE_TI_HUAN) {
				processKetihuan();
			} else {//KE_ZENG_JIA
				processKetianjia();
			}
			
			// Both panels are redrawn so the check marks and the title price follow the new
			// subCais.
			reflashRightTopPanel();
			reflashRightBottomPanel();
		}
		
	}

	/**
	 * Bottom button row: the confirm-labelled button runs Commit, the cancel-labelled one runs
	 * Back.
	 */
	private View crtBtnView(){
		ImageButtonEx back = new ImageButtonEx(getContext(), R.drawable.sys_setting_commit_up, R.drawable.sys_setting_commit_down);
		back.setOnClickListener(new Commit());
		back.setText(getStrVal("Comm.qd", "确定"));
		spring.setAttr(back, FontSizeMgr.comSize, Color.BLACK, Gravity.CENTER);
		
		ImageButtonEx btnCommit = new ImageButtonEx(getContext(), R.drawable.sys_setting_cancel_up, R.drawable.sys_setting_cancel_down);
		btnCommit.setOnClickListener(new Back());
		btnCommit.setText(getStrVal("Comm.qx", "取消"));
		spring.setAttr(btnCommit, FontSizeMgr.comSize, Color.BLACK, Gravity.CENTER);
		
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(50);
		layout.add(btnCommit, 130);
		layout.addGlue(338);
		layout.add(back, 418);
		layout.addGlue(468);
		
		LinearLayout ret = new LinearLayout(getContext());
		layout.doLayout(ret);
		return ret;
	}
	/**
	 * Places the group column on the left and the two stacked right panels beside it.
	 */
	private View crtCenterView(){
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		
		layout.addGlue(15);
		layout.add(crtLeftView(), 140);
		layout.addGlue(170);
		layout.add(crtRightView(), 445);
		layout.addGlue(468);
		
		LinearLayout ret = new LinearLayout(getContext());
		layout.doLayout(ret);
		return ret;
		
	}
	/**
	 * The column is kept in leftView so reflashLeftPanel can lay its buttons into it later.
	 */
	private View crtLeftView(){
		leftView = new LinearLayout(getContext());
		return leftView;
	}
	/**
	 * rightTopView holds the candidate list and rightBottomView the chosen list; both are refilled
	 * on every refresh.
	 */
	private View crtRightView(){
		rightTopView = new LinearLayout(getContext());
		rightBottomView = new LinearLayout(getContext());
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.addGlue(5);
		layout.add(rightTopView, 165);
		layout.addGlue(185);
		layout.add(rightBottomView, 375);
		
		LinearLayout ret = new LinearLayout(getContext());
		layout.doLayout(ret);
		return ret;
	}
	/**
	 * The title view also carries the price line, which reflashRightBottomPanel rewrites after
	 * each change.
	 */
	private View crtTitleView(){
		tvTaoCanName = new ConvertingTextView(getContext());
		
		tvTaoCanName = new ConvertingTextView(getContext());
		tvTaoCanName.setGravity(Gravity.CENTER);
		tvTaoCanName.setTextSize(getComFontSize());
		tvTaoCanName.setTextColor(g_colorInTitle);
		return tvTaoCanName;
	}
	
	/**
	 * Builds one TaoCan per main dish ID that never appears as a sub-dish. For each of its rows, a
	 * sub-dish with its own rows becomes a KeTiHuanCai holding those nested rows. Otherwise an
	 * amount of 0 makes it addable with display count 1, and any other amount makes it fixed.
	 * Example: meal M with rows (A, 1), (B, 0) and group G gives A fixed, B addable, and G's rows
	 * replaceable with idx 0.
	 */
	private List<TaoCan> getAllTanCan(){
		Object[] objs = getTanCanInfo();
		Map<String, List<Object[]>> subCaisPaires = (Map<String, List<Object[]>>)objs[0];//主菜品ID对所有子菜品
		Set<String> masterCais = (Set<String>)objs[1];//所有是子菜品的的ID
		Map<String, Integer[]> canReplaceCaiInfo = (Map<String, Integer[]>)objs[2];//主菜品ID_子ID分别对应的可替换子数量
		
		List<TaoCan> ret = new Vector<TaoCan>();
		
		for (String key: subCaisPaires.keySet()){
			// Skips IDs used as sub-dishes, so groups and their items never become meals
			// themselves.
			if (masterCais.contains(key)) continue;
			List<Object[]> rows = subCaisPaires.get(key);
			if (rows == null || rows.isEmpty()) continue;
			TaoCan rootItem = null;
			for (Object[] row: rows){
				String mcName = (String)row[1];
				BigDecimal mcJiaGe = (BigDecimal)row[2];
				String scID = (String)row[3];
				String scName = (String)row[4];
				Integer scSL = (Integer)row[5];
				Integer maxsl = (Integer)row[6];
				String scDW = (String)row[7];
				BigDecimal scJiaGe = (BigDecimal)row[8];
				if (rootItem == null){
					rootItem = new TaoCan();
					rootItem.ID = key;
					rootItem.name = mcName;
					rootItem.moRenShuLiang = 0;
					rootItem.jiaGe = mcJiaGe;
				}
				TaoCanDetail detail = new TaoCanDetail();
				detail.taoCanID = key;
				detail.subID = "";
				detail.ID = scID;
				detail.name = scName;
				detail.sl = scSL;
				detail.maxsl = maxsl;
				detail.jg = scJiaGe;
				detail.unit = scDW;
				
				// Only one level of nesting is read; rows below a group's items are not followed.
				if (subCaisPaires.containsKey(scID)){//子有子，二级子
					KeTiHuanCai ti = new KeTiHuanCai();
					// Key format matches the one built in getTanCanInfo; sl and maxsl come from
					// this meal's link to the group.
					Integer[] maxSlInfo = canReplaceCaiInfo.get(String.format("%s_%s", key, scID));
					ti.sl = maxSlInfo[0];
					ti.maxsl = maxSlInfo[1];
					rootItem.replaces.add(ti);
					List<Object[]> tiSubs = subCaisPaires.get(scID);
					for (int j = 0; j < tiSubs.size(); j++) {
						Object[] row1 = tiSubs.get(j);
						String mcName1 = (String)row1[1];
						BigDecimal mcJiaGe1 = (BigDecimal)row1[2];
						String scID1 = (String)row1[3];
						String scName1 = (String)row1[4];
						Integer scSL1 = (Integer)row1[5];
						Integer maxsl1 = (Integer)row1[6];
						String scDW1 = (String)row1[7];
						BigDecimal scJiaGe1 = (BigDecimal)row1[8];
						
						// Nested rows carry the group dish as their main dish, so each row sets
						// the group name to the same value.
						ti.name = mcName1;
						TaoCanDetail detail1 = new TaoCanDetail();
						detail1.taoCanID = key;
						detail1.subID = "";
						detail1.ID = scID1;
						detail1.name = scName1;
						detail1.sl = scSL1;
						detail1.maxsl = maxsl1;
						detail1.jg = scJiaGe1;
						detail1.unit = scDW1;
						detail1.model = ShowModel.KE_TI_HUAN;
						// The group's position in replaces, read by TiHuanCai, processKetihuan and
						// dataIsCorrect.
						detail1.idx = rootItem.replaces.size()-1;
						ti.cais.add(detail1);
					}
				}else{
					//判断sl为0的时候，可增加层
					if (scSL == 0){
						detail.sl = 1;
						rootItem.adds.add(detail);
						detail.model = ShowModel.KE_ZENG_JIA;
					} else {
						rootItem.defaults.add(detail);
						detail.model = ShowModel.GU_DING;
					}
				}
			}
			ret.add(rootItem);
		}
		
		return ret;
	}
	/**
	 * Returns three structures: rows grouped by main dish ID, the set of every ID used as a
	 * sub-dish, and a map from "mainID_subID" to {amount, max amount}. Max amount falls back to
	 * amount when it is NULL. Rows come ordered by main dish ID then link PID, and LinkedHashMap
	 * keeps that order.
	 */
	private Object[] getTanCanInfo(){
		//套菜品子品菜，同一套菜，品子树据下品序号升序排列。
		String sql = "";
		sql += "SELECT mc.CaiPingID mcID\n";
		sql += String.format("       ,%s mcName\n", getFiledByLan("mc.CaiPingName"));
		sql += "       ,mc.JiaGe\n";
		sql += "       ,sc.CaiPingID scID\n";
		sql += String.format("       ,%s scName\n", getFiledByLan("sc.CaiPingName"));
		sql += "       ,cai_sub.Amount scSl\n";
		sql += "       ,IFNULL(cai_sub.MaxAmount,cai_sub.Amount) maxscSl\n";
		sql += "       ,cai_sub.Unit scdw\n";
		sql += "       ,cai_sub.Price scjg\n";
		sql += "FROM MN_CaiAndSubCai cai_sub\n";
		sql += "INNER JOIN CaiPing mc ON cai_sub.MainCai = mc.PID\n";
		sql += "INNER JOIN CaiPing sc ON cai_sub.Subcai = sc.PID\n";
		sql += "ORDER BY mc.CaiPingID ASC\n";
		sql += "         ,cai_sub.PID ASC\n";
		
		List<SpringEx.CursorEx> rs = executeSqlRetList(sql);
		
		List<Object[]> retData = new Vector<Object[]>();
		for (SpringEx.CursorEx r: rs){
			// Positions 0 to 8 of this array are the ones getAllTanCan reads.
			Object[] objs = new Object[9];
			retData.add(objs);
			objs[0] = r.getString(0);//mcID
			objs[1] = r.getString(1);//mcName
			objs[2] = r.getBigDecimal(2);//JiaGe
			
			objs[3] = r.getString(3);//scID
			objs[4] = r.getString(4);//scName
			objs[5] = r.getInt(5);//scSl
			objs[6] = r.getInt(6);//maxscSl
			objs[7] = r.getString(7);//scdw
			objs[8] = r.getBigDecimal(8);//scjg
		}
		
		//主菜品ID对所有子菜品
		Map<String, List<Object[]>> subCaisPaires = new LinkedHashMap<String, List<Object[]>>();
		Map<String, Integer[]> canReplaceCaiInfo = new LinkedHashMap<String, Integer[]>();//主菜品ID_子ID分别对应的可替换子数量
		
		Set<String> masterCais = new HashSet<String>();
		for (Object[] row: retData){
			String mcID = (String)row[0];
			String scID = (String)row[3];
			List<Object[]> scs = subCaisPaires.get(mcID);
			if (scs == null){
				scs = new Vector<Object[]>();
				subCaisPaires.put(mcID, scs);
			}
			scs.add(row);
			masterCais.add(scID);
			// If a main/sub pair appears twice, the later row's amounts overwrite the earlier
			// ones.
			canReplaceCaiInfo.put(String.format("%s_%s", mcID, scID), new Integer[]{(Integer)row[5], (Integer)row[6]});
		}
		
		return new Object[]{subCaisPaires, masterCais, canReplaceCaiInfo};
	}
	
	/**
	 * Returns null when the ID is not a top-level meal.
	 */
	private TaoCan getTaoCan(String taoCanKey){
		if (idToTaoCanInfo == null){
			idToTaoCanInfo = new HashMap<String, TaoCan>();
			for (TaoCan it: getAllTanCan()){
				idToTaoCanInfo.put(it.ID, it);
			}
		}
		return idToTaoCanInfo.get(taoCanKey);
	}
	/**
	 * Same comparison as TaoCanDetail.equals, used to tick candidates already in subCais.
	 */
	private Boolean isSelected(TaoCanDetail it){
		for (TaoCanDetail as: subCais){
			if (as.model == it.model &&
					as.ID == it.ID &&
					as.subID == it.subID){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Opens on the first group in left-column order: addable if any, else replaceable group 0,
	 * else fixed. That makes replaceIdx 0 valid whenever KE_TI_HUAN is chosen here.
	 */
	private void reflash() {
		if (!curTaoCan.adds.isEmpty()) {
			showModel = ShowModel.KE_ZENG_JIA;
		} else if (!curTaoCan.replaces.isEmpty()) {
			showModel = ShowModel.KE_TI_HUAN;
		} else {
			showModel = ShowModel.GU_DING;
		}
		replaceIdx = 0;
		reflashLeftPanel();
	}
	/**
	 * Rebuilds the whole left column each time, highlighting the current group's button, then
	 * refreshes both right panels. Buttons go in the order addable, each replaceable group, fixed.
	 */
	private void reflashLeftPanel(){
		GridLayoutScroll gridLayout = new GridLayoutScroll(6, 1);
		if (!curTaoCan.adds.isEmpty()) {
			ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			gdcp.setOnClickListener(new KeZengCai());
			gdcp.setText(getStrVal("TaoCanDlg.kzcp", "可增菜品"));
			gdcp.setTextColor(Color.BLACK);
			gdcp.setTextSize(getComFontSize());
			if (showModel == ShowModel.KE_ZENG_JIA) {
				gdcp.setImg(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
			} else {
				gdcp.setImg(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			}
			gridLayout.add(gdcp);
		}
		if (!curTaoCan.replaces.isEmpty()) {
			for (int i = 0; i < curTaoCan.replaces.size(); i++) {
				KeTiHuanCai replace = curTaoCan.replaces.get(i);
				ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
				gdcp.setOnClickListener(new TiHuanCai(replace, i));
				gdcp.setText(replace.name);
				gdcp.setTextColor(Color.BLACK);
				gdcp.setTextSize(getComFontSize());
				if (showModel == ShowModel.KE_TI_HUAN && replaceIdx == i) {
					gdcp.setImg(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
				} else {
					gdcp.setImg(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
				}
				gridLayout.add(gdcp);
			}
		}
		if (!curTaoCan.defaults.isEmpty()) {
			ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			gdcp.setOnClickListener(new GuDingCai());
			gdcp.setText(getStrVal("TaoCanDlg.gdcp", "固定菜品"));
			gdcp.setTextColor(Color.BLACK);
			gdcp.setTextSize(getComFontSize());
			if (showModel == ShowModel.GU_DING) {
				gdcp.setImg(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
			} else {
				gdcp.setImg(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			}
			gridLayout.add(gdcp);
		}
		
		
		gridLayout.doLayout(leftView);
		
		reflashRightTopPanel();
		reflashRightBottomPanel();
	}
	/**
	 * Lists the current group's catalog dishes, each with a check icon when isSelected finds it,
	 * plus name, count(unit) and currency price.
	 */
	private void reflashRightTopPanel(){
		GridLayoutScroll gridLayout = new GridLayoutScroll(4, 1);
		if (showModel==ShowModel.GU_DING){
			for (TaoCanDetail it: curTaoCan.defaults){
				ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
				gdcp.setOnClickListener(new UsableCai(it));
				gdcp.setTextColor(Color.BLACK);
				gdcp.setTextSize(getComFontSize());
				
				if (isSelected(it)){
					gdcp.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}else{
					gdcp.setImg(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
				}
				
				String slDw = String.format("%s(%s)", it.sl.toString(), it.unit);
				
				gdcp.setText(String.format("%s\n%s %s", it.name, slDw, cnf.format(it.jg)));
				gridLayout.add(gdcp);
			}
		}else if (showModel==ShowModel.KE_TI_HUAN){
			KeTiHuanCai keTiHuan = curTaoCan.replaces.get(replaceIdx);
			for (TaoCanDetail it: keTiHuan.cais){
				ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
				gdcp.setOnClickListener(new UsableCai(it));
				gdcp.setTextColor(Color.BLACK);
				gdcp.setTextSize(getComFontSize());
				
				if (isSelected(it)){
					gdcp.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}else{
					gdcp.setImg(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
				}
				
				String slDw = String.format("%s(%s)", it.sl.toString(), it.unit);
				
				gdcp.setText(String.format("%s\n%s %s", it.name, slDw, cnf.format(it.jg)));
				gridLayout.add(gdcp);
			}
		}else{
			for (TaoCanDetail it: curTaoCan.adds){
				ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
				gdcp.setOnClickListener(new UsableCai(it));
				gdcp.setTextColor(Color.BLACK);
				gdcp.setTextSize(getComFontSize());
				
				if (isSelected(it)){
					gdcp.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}else{
					gdcp.setImg(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
				}
				
				String slDw = String.format("%s(%s)", it.sl.toString(), it.unit);
				
				gdcp.setText(String.format("%s\n%s %s", it.name, slDw, cnf.format(it.jg)));
				gridLayout.add(gdcp);
			}
		}
		
		gridLayout.doLayout(rightTopView);
	}
	/**
	 * Draws the chosen dishes and computes the extra charge. Fixed dishes add nothing, replaceable
	 * picks add jg once, addable picks add jg times sl. Example: an addable dish at 5.00 with sl 2
	 * plus a replaceable pick at 3.00 gives 13.00.
	 */
	private void reflashRightBottomPanel(){
		GridLayoutScroll gridLayout = new GridLayoutScroll(4, 1);
		//已经使用的套餐菜品
		BigDecimal allJiaGe = BigDecimal.ZERO;
		for (TaoCanDetail it: subCais){
			ImageButtonEx gdcp = new ImageButtonEx(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			gdcp.setOnClickListener(new UsedCai(it));
			gdcp.setTextColor(Color.BLACK);
			gdcp.setTextSize(getComFontSize());
			
			gdcp.setImg(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
			
			String slDw = String.format("%s(%s)", it.sl.toString(), it.unit);
			
			gdcp.setText(String.format("%s\n%s %s", it.name, slDw, cnf.format(it.jg)));
			gridLayout.add(gdcp);
			
			if (it.model != ShowModel.GU_DING){
				BigDecimal sl = it.jg;
				if (it.model == ShowModel.KE_ZENG_JIA) {
					sl = it.jg.multiply(BigDecimal.valueOf(it.sl));
				}
				allJiaGe = allJiaGe.add(sl);
			}
		}
		gridLayout.doLayout(rightBottomView);
		
		//如果设置规则 是按照双主中的主品价格——分摊比例，分配的，那么直接将套菜主菜品的价格等于0，
		BigDecimal mcPrice = curTaoCan.jiaGe.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		Boolean masterDistribute = getBooleanInMem(
				"TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing", 
				false);
		if (masterDistribute.booleanValue()){
			mcPrice = BigDecimal.ZERO;
		}
		
		BigDecimal jiaGe = allJiaGe.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		
		String jiaGeStr = NumberFormat.getCurrencyInstance().format(mcPrice);
		// With a positive extra the title shows "meal + extra = total" (30.00 + 13.00 = 43.00), or
		// only the total under the sharing setting; otherwise it shows just the meal price.
		if (jiaGe.compareTo(BigDecimal.ZERO)>0){
			
			String sublv = NumberFormat.getCurrencyInstance().format(jiaGe);
			String alllv = NumberFormat.getCurrencyInstance().format(mcPrice.add(jiaGe));
			if (masterDistribute.booleanValue()){
				jiaGeStr = String.format("%s", alllv);
			}else{
				jiaGeStr = String.format("%s + %s = %s", jiaGeStr, sublv, alllv);
			}
		}
		tvTaoCanName.setText(String.format("%s\n%s", taoCaoName, jiaGeStr));
	}
	
	/**
	 * Stacks title, center area and button row vertically on the dialog background.
	 */
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.add(crtTitleView(), 45);
		layout.addGlue(55);
		layout.add(crtCenterView(), 430);
		layout.addGlue(435);
		layout.add(crtBtnView(), 470);
		layout.addGlue(481);
		
		LinearLayout ret = new LinearLayout(getContext());
		layout.doLayout(ret);
		
		ret.setBackgroundResource(R.drawable.tan_can_dlg_bg);
		
		return ret;
	}

	/**
	 * Looks up the meal's code and name off the UI thread. onPostExecute runs on the UI thread,
	 * loads the meal through getTaoCan, whose first call runs the full link query there, seeds
	 * subCais with the fixed dishes and draws the panels.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		new AsyncTask<String, String, String>(){
			SpringEx.CursorEx row;
			@Override
			protected String doInBackground(String... arg0) {

				String sql = "";
				sql += "SELECT CaiPingID\n";
				sql += String.format("       ,%s\n", getFiledByLan("CaiPingName"));
				sql += "FROM CaiPing\n";
				sql += String.format("WHERE PID = %d\n", taoCanPid);
				
				row = executeSqlRetObj(sql);
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				taoCanId = row.getString(0);
				taoCaoName = row.getString(1);
				curTaoCan = getTaoCan(taoCanId);

				//将默认选中的菜品添加到当前选中中
				for (TaoCanDetail it: curTaoCan.defaults){
					subCais.add(it.copy());
				}
				
				reflash();
			}
			
		}.execute("");
	}
	private class Back extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			dismiss();
		}
	}
	private class Commit extends OnClickListenerEx{
		Integer billPid;
		/**
		 * Inserts one bill line copied from CaiPing by dish ID, with PID one above the current
		 * maximum. With zuPid null it is the main line: catalog price, default unit, count 1, no
		 * parent. Otherwise price, unit and count come from sc, the line is flagged as manually
		 * priced and MainCai points to zuPid. Returns the new PID.
		 */
		private Integer addFood(String FoodID, Integer zuPid, TaoCanDetail sc){
			Integer xffoodPid = getMaxPid("XiaoFeiCaiPing") + 1;
			
			String sql = "";
			sql += "INSERT INTO XiaoFeiCaiPing(PID\n";
			sql += "       ,XiaoFeiD\n";
			sql += "       ,XiaFeiCaiPingID\n";
			sql += "       ,XiaFeiCaiPingName\n";
			sql += "       ,XiaFeiCaiPingName2\n";
			sql += "       ,XiaFeiCaiPingName3\n";
			sql += "       ,Renamed\n";
			sql += "       ,JiaGe\n";
			sql += "       ,ShouGongGaiJia\n";
			sql += "       ,DanWei\n";
			sql += "       ,DianCaiShiJian\n";
			sql += "       ,MainCai\n";
			sql += "       ,DianCaiShuLiang)\n";
			sql += String.format("SELECT %d\n", xffoodPid);//PID
			sql += String.format("       ,%d\n", billPid);//XiaoFeiD
			sql += "       ,CaiPingID\n";//XiaFeiCaiPingID
			sql += "       ,CaiPingName\n";//XiaFeiCaiPingName
			sql += "       ,CaiPingName2\n";//XiaFeiCaiPingName2
			sql += "       ,CaiPingName3\n";//XiaFeiCaiPingName3
			sql += "       ,0\n";//Renamed//1是改名的， 0是未改名
			if (zuPid != null){
				sql += String.format("       ,%s\n", sc.jg.toString());//JiaGe
				sql += "       ,1\n";//ShouGongGaiJia//1是改价的， 0是未改价  
				sql += String.format("       ,'%s'\n", sc.unit);//DanWei
				sql += "       ,CURRENT_TIMESTAMP\n";//DianCaiShiJian
				sql += String.format("       ,%d\n", zuPid);//MainCai
				sql += String.format("       ,%d\n", sc.sl);//DianCaiShuLiang
			}else{
				sql += "       ,JiaGe\n";//JiaGe
				sql += "       ,0\n";//ShouGongGaiJia//1是改价的， 0是未改价  
				sql += "       ,MoRenDanWei\n";//DanWei
				sql += "       ,CURRENT_TIMESTAMP\n";//DianCaiShiJian
				sql += "       ,NULL\n";//MainCai
				sql += "       ,1\n";//DianCaiShuLiang
			}
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE CaiPingID  = '%s'\n", FoodID);
			
			executeUpdateSql(sql);
			
			upgXiaoFeiCaiPing(xffoodPid, false);
			
			return xffoodPid;
		}
		/**
		 * For each replaceable group, counts the picks whose idx matches. If fewer than the
		 * group's sl, it shows how many are required (a range when maxsl differs) and the count so
		 * far, then returns false at the first short group.
		 */
		private Boolean dataIsCorrect(){
			//验证是否每类菜都选择了
			Map<String, BigDecimal> subIDToSls = new HashMap<String, BigDecimal>();
			for (int i = 0; i < curTaoCan.replaces.size(); i++){
				KeTiHuanCai ti = curTaoCan.replaces.get(i);
				int sl = 0;
				for (TaoCanDetail it: subCais){
					if (it.idx == i) {
						sl++;
					}
					BigDecimal xjsl = BigDecimal.valueOf(it.sl);
					if (subIDToSls.containsKey(it.ID)){
						xjsl = subIDToSls.get(it.ID).add(xjsl);
					}
					subIDToSls.put(it.ID, xjsl);
				}
				
				if (sl < ti.sl){
					String maxStr = String.valueOf(ti.sl);
					if (ti.maxsl != ti.sl)
						maxStr = String.format("%d 到 %d", ti.sl, ti.maxsl);
					
					String msg = String.format(getStrVal("TaoCanDlg.?kx?gcpndqzxl?x", "【%s】可选【%s】个菜品，您当前只选了【%s】项，请继续！"), 
							ti.name, 
							maxStr, 
							String.valueOf(sl));
					showMsgDlg(msg, 1500);
					return false;
				}
			}
			
			return true;
		}
		@Override
		public void onClickEx(View arg0) {
			// Order matters: validate, insert the main line, insert every pick under it in subCais
			// order, optionally zero the main price, update the bill, close, then refresh FoodAdp.
			if (!dataIsCorrect()) return;
			
			billPid = foodAdp.getBillPid();
			//主主菜的小费菜品ID
			Integer mcPid = addFood(taoCanId, null, null);
			//所有默认的和已经选择的子菜品
			for (int i = 0; i < subCais.size(); i++) {
				TaoCanDetail it = subCais.get(i);
				addFood(it.ID, mcPid, it);
			}
			
			Boolean masterDistribute = getBooleanInMem(
					"TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing", 
					false);
			// Matches the title display: with picks present and the sharing setting on, the main
			// line is set to price 0 and flagged as manually priced.
			if (!subCais.isEmpty() && masterDistribute.booleanValue()){
				//更新主主菜的单价和是否改后,JiaGe = 0,是改价;
				String sql = "";
				sql += "UPDATE XiaoFeiCaiPing\n";
				sql += "SET JiaGe = 0\n";
				sql += "    ,ShouGongGaiJia = 1\n";
				sql += String.format("WHERE PID = %d\n", mcPid);
				executeUpdateSql(sql);
  
				upgXiaoFeiCaiPing(mcPid);
			}
			
			upgXiaoFeiDan(billPid);
			dismiss();
			foodAdp.reflasInner();
		}
		
	}
	
	/**
	 * Must be set before Commit runs; it supplies the bill PID and is refreshed after the insert.
	 */
	public void setDianCaiDlg(FoodAdp dlg) {
		this.foodAdp = dlg;
	}
	
	/**
	 * Must be set before the dialog starts; onStart reads it to find the meal.
	 */
	public void setTaoCanPid(Integer taoCanPid){
		this.taoCanPid = taoCanPid;
	}
}
