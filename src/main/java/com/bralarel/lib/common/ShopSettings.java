/*
 * Reads shop-wide settings from the QuanJuCanShu table, one row per setting name, through a
 * singleton bound to an OrderManager. Each typed public getter runs a fresh query for its key and
 * picks the StrVal, IntVal or BoolVal column by position. It returns the caller's default when
 * that value is null. A missing row is replaced by a placeholder row whose value columns are null.
 * The many static strings are the Name values used as keys.
 */
package com.bralarel.lib.common;

import android.content.Context;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

public final class ShopSettings {
	 
	 /**
	  * db is built from the first context passed in; later getInstance calls replace only the
	  * context field, so the OrderManager keeps that first context.
	  */
	 private ShopSettings(Context context) {
		 
		  db = OrderManager.getInstance(context);
		  logger = LoggerFactory.getLogger(getClass());
		  this.context = context;
	 }
	 
	 /**
	  * Synchronized on the class so two threads can't both create an instance. Every call stores
	  * the given context, so the last caller's context applies to all holders of the singleton.
	  */
	 public static synchronized ShopSettings getInstance(Context context) {
		 
	     if (ShopSettings.instance == null)
	     {
	    	 ShopSettings.instance = new ShopSettings(context);
	     }
	     ShopSettings.instance.context = context;
	     return ShopSettings.instance;
	 }
	 
	 /**
	  * Index 3 is StrVal in queryRow's select list: PID 0, ID 1, Name 2, StrVal 3, IntVal 4,
	  * BoolVal 5, DoubleVal 6, DateVal 7.
	  */
	 private synchronized String getStrVal(String name) {       
	       ParamList myParamList = queryRow(name);
	       return myParamList.getString(3);
	 }
	 
	 /**
	  * Synchronized on the instance, like the other two column readers, so their queries run one
	  * at a time.
	  */
	 private synchronized Boolean getBoolVal(String name) {    
	      ParamList myParamList = queryRow(name);
	      // Index 5 is the BoolVal column.
	      return myParamList.getBoolean(5);
	 }
	 
	 private synchronized Integer getIntVal(String name) {    
	      ParamList myParamList = queryRow(name);
	      // Column 4 is IntVal in the query's select list.
	      return myParamList.getInteger(4);
	 }
	 
	 /**
	  * Builds one SELECT per call by string concatenation and places the name inside a quoted SQL
	  * literal; single quotes in the name are doubled, so a'b becomes 'a''b'.
	  */
	 private ParamList queryRow(String name) {
			String statement;
			statement = "";
			statement = (new StringBuilder(statement)).append("SELECT PID\n").toString();
			statement = (new StringBuilder(statement)).append("     ,[ID]\n").toString();
			statement = (new StringBuilder(statement)).append("     ,[Name]\n").toString();
			statement = (new StringBuilder(statement)).append("     ,StrVal\n").toString();
			statement = (new StringBuilder(statement)).append("     ,IntVal\n").toString();
			statement = (new StringBuilder(statement)).append("     ,BoolVal\n").toString();
			statement = (new StringBuilder(statement)).append("     ,DoubleVal\n").toString();
			statement = (new StringBuilder(statement)).append("     ,DateVal\n").toString();
			statement = (new StringBuilder(statement)).append("FROM QuanJuCanShu\n").toString();
			statement = (new StringBuilder(statement)).append(String.format("WHERE [Name] = '%s'\n",
					name == null ? null : name.replace("'", "''"))).toString();
			ParamList myParamList;
			myParamList = db.queryOneRow(statement);
		    // When no row matches, the placeholder keeps the eight-column layout: 0 at PID and
		    // DoubleVal, empty ID and Name, null at StrVal, IntVal and BoolVal, and the current
		    // time at DateVal.
		    if (myParamList == null) {
		       myParamList = new ParamList();
		       Object val[] = {0, "", "", null, null, null, 0D, new Date()};
		       myParamList.values = val;
		    }
		    return myParamList;
	  }
	 
	 /**
	  * Each call queries the database; AppCache.getBooleanOrLoad caches the result to avoid
	  * repeated queries.
	  */
	 public	Boolean getBool(String key, Boolean default_value) {
	        Boolean value = getBoolVal(key);
			if (value != null) {
		        return (Boolean)value;
		    }
	        else
		    {
		        return default_value;
		    }
	 }
	
	 /**
	  * Returns IntVal, or default_value when getIntVal gives null; for example, getInt(taxRate, 0)
	  * gives 0 in that case.
	  */
	 public	Integer getInt(String key, Integer default_value) {
	        Integer value = getIntVal(key);
			if (value != null) {
		        return value;
		    } else{
		        return default_value;
		    }
	 }
	
	 /**
	  * Only null brings default_value; an empty string from getStrVal is returned as it is.
	  */
	 public	String getString(String key, String default_value) {
	        String value = getStrVal(key);
			if (value != null) {
		        return (String)value;
		    } else{
		        return default_value;
		    }
	 }
	
	 
	 /**
	  * Setting names as stored in the Name column. The field names are for callers, and the string
	  * values are what queryRow matches. They are public, static and not final, so any code can
	  * reassign one, and every later lookup through that field then uses the new name.
	  */
	 public static String smsUser = "SMS_USER";
	 public static String smsPwd = "SMS_PWD";
	 public static String printPayment = "PrintPayMent";
	 public static String printDepartTypes = "PrintDepartTypes";
	 public static String printBills = "PrintBills";
	 public static String selfBillComment = "SelfBillComment";
	 public static String taoCanShowSingle = "TaoCanShowSingle";
	 public static String taoCanShowSingleRow = "TaoCanShowSingleRow";
	 public static String taoCanShowSingleCol = "TaoCanShowSingleCol";
	 public static String selfKaiTaiBuXuYaoShuRuRenShu = "SelfKaiTaiBuXuYaoShuRuRenShu";
	 public static String dianCaiTongYiXiaDan = "DianCaiTongYiXiaDan";
	 public static String songDanXuFuKuan = "SongDanXuFuKuan";
	 public static String buYunQuShouXieZuoFa = "BuYunQuShouXieZuoFa";
	 public static String shouXieZuoFaMoRenJiaGe = "ShouXieZuoFaMoRenJiaGe";
	 public static String companyName = "CompanyName";
	 public static String printCompanyName = "PrintCompanyName";
	 public static String companyPhone = "CompanyPhone";
	 public static String printCompanyPhone = "PrintCompanyPhone";
	 public static String companyAddr = "CompanyAddr";
	 public static String printCompanyAddr = "PrintCompanyAddr";
	 public static String welcomeLanguage = "WelcomeLanguage";
	 public static String printWelcomeLanguage = "PrintWelcomeLanguage";
	 public static String slogan = "Slogan";
	 public static String printSlogan = "PrintSlogan";
	 /**
	  * The field and value are spelled differently: techSupport looks up "TecSupport".
	  */
	 public static String techSupport = "TecSupport";
	 public static String printTecSupport = "PrintTecSupport";
	 public static String printCookWay = "PrintCookWay";
	 public static String printKitchenName = "PrintKitchenName";
	 public static String prnJobOverTime = "PrnJobOverTime";
	 public static String cpbmlBiaoQuan = "CPBML_BiaoQuan";
	 public static String cheXiaoJieSuanDaDan = "CHE_XIAO_JIE_SUAN_DA_DAN";
	 public static String carrySetting = "CarrySetting";
	 public static String useCarrySetting = "UseCarrySetting";
	 public static String remindOverTimeAfterPayTheBill = "RemindOverTimeAfterPayTheBill";
	 public static String needTaiCardNum = "NeedTaiCardNum";
	 public static String needFoodCardNum = "NeedFoodCardNum";
	 public static String lenOfFoodCardNum = "LenOfFoodCardNum";
	 public static String needNumberOfPeople = "NeedNumberOfPeople";
	 public static String needNotCheckOutBeforePayTheBill = "NeedNotCheckOutBeforePayTheBill";
	 public static String allowManualInputMemberCard = "AllowManualInputMemberCard";		
	 public static String backToStanbayAfterSendMenu = "BackToStanbayAfterSendMenu";
	 public static String needLoginWhenCheckIn = "NeedLoginWhenCheckIn";
	 public static String notAllowOrderWhenSaleOut = "NotAllowOrderWhenSaleOut";
	 public static String autoResetSaleOut = "AutoResetSaleOut";
	 public static String noPrintPayBill = "NoPrintPayBill";
	 public static String showMoneyOfBillInTable = "ShowMoneyOfBillInTable";
	 public static String notShowDuoXiKaiTai = "NotShowDuoXiKaiTai";	
	 public static String notShowHaiXianGuoBang = "NotShowHaiXianGuoBang";	
	 public static String distributeAfterCheckOut = "DistributeAfterCheckOut";
	 public static String notClearTblAuto = "NotClearTblAuto";
	 public static String showFangTaiShu = "ShowFangTaiShu";
	 public static String taxRate = "TaxRate";
	 public static String showRealBill = "ShowRealBill";
	 public static String showLiRunBuMen = "ShowLiRunBuMen";
	 public static String idCardPrefixChar = "IDCardPrefixChar";
	 public static String idCardPostfixChar = "IDCardPostfixChar";
	 public static String dianCaiSetting = "DianCaiSetting";
	 public static String saoMiaoZhiJieShangCai = "SaoMiaoZhiJieShangCai";
	 public static String qiYongJiuXiFenTan = "QiYongJiuXiFenTan";	
	 public static String kuCunGuQing = "KuCunGuQing";
	 public static String kuaiCanXianShiDaLei = "KuaiCanXianShiDaLei";
	 public static String jiuLouXianShiXiaoLei = "JiuLouXianShiXiaoLei";
	 public static String shouYinJiaoBanYaoJinE = "ShouYinJiaoBanYaoJinE"; 
	 public static String autoOrderNoStartWithOS = "AutoOrderNoStartWithOS";
	 public static String autoOrderHideTimeout = "AutoOrderHideTimeout";
	 /**
	  * Lookups use the value ZZDCCPSCSJ, not the field's spelling.
	  */
	 public static String zzdccpsj = "ZZDCCPSCSJ";
	 public static String mainActivityWelcome = "MainActivityWelcome";
	 public static String mainActivityTableFontSize = "MainActivityTableFontSize";
	 public static String hideCaiNoInSelf = "HideCaiNoInSelf";
	 public static String songDanBuQueRen = "SongDanBuQueRen";
	 public static String notShowQuanDanTuiCai = "NotShowQuanDanTuiCai";
	 public static String yingYeRiQi = "YingYeRiQi";
	 public static String timeOfClear = "TimeOfClear";
	 public static String bookOverTimeTipsGap = "BookOverTimeTipsGap";
	 public static String autoKaiTaiInWireless = "AutoKaiTaiInWireless";
	 public static String autoJieZhangInWireless = "AutoJieZhangInWireless";
	 public static String jiuBaSongDanDaYin = "JiuBaSongDanDaYin";
     public static String qdtcYaoDaYing = "QDTCYaoDaYing";
	 public static String birthdayTipsGap = "BirthdayTipsGap";
	 public static String appMode = "AppMode";
	 public static String sftVer = "SftVer";
	 public static String installTime = "InstallTime";
	 public static String dataBaseUpgTime = "DataBaseUpgTime";
	 public static String serverResartDate = "ServerResartDate";
	 public static String chengShiTongDuiJie = "ChengShiTongDuiJie";
	 public static String needHideModule = "NeedHideModule";
	 public static String tuiCaiYongHuQueRenDaYin = "TuiCaiYongHuQueRenDaYin";
	 public static String icCardKey = "ICCardKey";
	 
	 /**
	  * The stored names here contain underscores, such as ST_Prn_Page_Height, and must match the
	  * Name column exactly.
	  */
	 public static String stPrnPageHeight = "ST_Prn_Page_Height";
	 public static String stPrnPageWidth = "ST_Prn_Page_Width";
	 public static String stPrnPageRow = "ST_Prn_Page_Row";
	 public static String ziZhuDianCanXuanJinLeiBie = "ZiZhuDianCanXuanJinLeiBie";
	 public static String ziZhuDianCanLeiBieJieMianXianShiDaLei = "ZiZhuDianCanLeiBieJieMianXianShiDaLei";
	 public static String padJinRuXiaDai = "PADJinRuXiaDai";
	 
	 public static String autoKaiTaiInSelf = "AutoKaiTaiInSelf";
	 public static String autoFoodDlgDspMinType = "AutoFoodDlgDspMinType";
	 public static String autoFoodDlgDspBackType = "AutoFoodDlgDspBackType";
	 public static String useMemberFunction = "UseMemberFunction";
	 public static String useDianCaiSelected = "UseDianCaiSelected";
	 /**
	  * Some stored names carry a g_ prefix that the field names drop; for example, regKeyId is
	  * "g_RegKeyId".
	  */
	 public static String regKeyId = "g_RegKeyId";
	 
	 /**
	  * The first three keys use a lowercase torderel_ prefix, and the last two use g_torderel_.
	  */
	 public static String torderelAppCode = "torderel_AppCode";
	 public static String torderelMd5Key = "torderel_Md5Key";
	 public static String torderelApiKey = "torderel_ApiKey";
	 public static String torderelMerchantNo = "g_torderel_mMerchantNo";
	 public static String torderelUseNewInterface = "g_torderel_UseNewInterface";
	 
	 /**
	  * Each key in this block is stored with the g_ prefix.
	  */
	 public static String useKsjzPhoneKc = "g_UseKSJZPhoneKC";
	 public static String phoneCloseSoundWx = "g_PhoneCloseSoundWX";
	 public static String phoneSoundLoop = "g_PhoneSoundLoop";
	 public static String phoneOpenVibratorWx = "g_PhoneOpenVibratorWX";
	 public static String showPayInZzdc = "g_ShowPayInZZDC";
	 public static String sefFristAdAsBg = "g_SefFristAdAsBg";
	 public static String sefSecondAdAsBg = "g_SefSecondAdAsBg";
	 public static String sefNoOperCloseToMainView = "g_SefNoOperCloseToMainView";
	 public static String boZiDingZhi = "g_BoZiDingZhi";
	 public static String shuangZiXingDingZhi = "g_ShuangZiXingDingZhi";
	 
	 /**
	  * These keys also have the g_ prefix, and their values keep uppercase runs such as RGB and JE
	  * that the field names write in lowercase.
	  */
	 public static String autoMainFontColorRgb = "g_AutoMainFontColorRGB";
	 public static String autoMainHideAd = "g_AutoMainHideAd";
	 public static String autoMainHideJe = "g_AutoMainHideJE";
	 public static String kcqyGuaDan = "g_KCQYGuaDan";
	 public static String kcXianShiChaDan = "g_KCXianShiChaDan";
	 public static String isEightyBluetoothPrinter = "g_isEightyBluetoothPrinter";
	    
	 /**
	  * The two g_MSC_ keys keep the uppercase MSC of their stored names.
	  */
	 public static String mscAppid = "g_MSC_APPID";
	 public static String mscSecret = "g_MSC_Secret";
	 
	 /**
	  * Created lazily in getInstance and never cleared, so the OrderManager made from the first
	  * context lasts for the whole process.
	  */
	 private static ShopSettings instance;
	 /**
	  * Overwritten on each getInstance call.
	  */
	 private Context context;
	 /**
	  * Connection helper, used only by the queryOneRow call in queryRow.
	  */
	 protected OrderManager db;
	 /**
	  * slf4j logger named after this class.
	  */
	 protected Logger logger;
}
