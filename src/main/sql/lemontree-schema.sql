-- Schema of lemontree.db, the shop's menu database (<external storage>/lemontree/lemontree.db).
-- The app never creates these tables (LemontreeDbHelper.onCreate is empty): on first start
-- MainActivity.onResume unpacks the asset lemontree.zip, which the build makes from this file,
-- lemontree-data.sql and the pictures under files/.
-- Table and column names are the ones the code's SQL uses (both generations of the code).
-- The app reads every value through Cursor.getString and parses ids and flags with
-- Integer.parseInt, so ids and flags hold integers (flags 0/1) and money/quantities use DECIMAL
-- (numeric affinity: 28.0 is stored as 28, 28.5 as 28.5).

-- ---------------------------------------------------------------- shop parameters, staff, texts

-- Global shop parameters, one row per key (ShopSettings.queryRow, MainActivity, CoverLoadTask).
CREATE TABLE QuanJuCanShu (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	[Name] NVARCHAR(100) NOT NULL,
	StrVal NVARCHAR(500),
	IntVal INTEGER,
	BoolVal BIT,
	DoubleVal DECIMAL(18,4),
	DateVal DATETIME
);

-- Staff. The app reads StaffID/StaffName (BillLoadTask); login (DL) and the permission check
-- (QXCX) are answered by the back office, which in demo mode checks StaffPwd and QuanXian
-- (comma-separated QuanXianFlag values the user holds, e.g. xuiGaiCaiMing) in this table.
CREATE TABLE XiTongYongHu (
	PID INTEGER PRIMARY KEY,
	StaffID NVARCHAR(50) NOT NULL,
	StaffName NVARCHAR(100),
	StaffPwd NVARCHAR(50),
	QuanXian NVARCHAR(500)
);

-- UI strings per resource type (LanguageManager.loadStrings, StrResMgr): Lan1 simplified
-- Chinese, Lan2 traditional Chinese, Lan3 English.
CREATE TABLE WL_StrResource (
	PID INTEGER PRIMARY KEY,
	StrKey NVARCHAR(200) NOT NULL,
	Lan1 NVARCHAR(500),
	Lan2 NVARCHAR(500),
	Lan3 NVARCHAR(500),
	[Type] NVARCHAR(50)
);

-- Member types offered on registration (LoadMemberTypesTask).
CREATE TABLE Crm_member_type (
	PID INTEGER PRIMARY KEY,
	[Name] NVARCHAR(100) NOT NULL
);

-- Whole-bill discount types (LoadDiscountTypesTask sends Name with DA_ZHE); ZheKouLv is the rate
-- the back office applies (0.9 = 10% off).
CREATE TABLE ZheKouFangShi (
	PID INTEGER PRIMARY KEY,
	[ID] INTEGER,
	[Name] NVARCHAR(100) NOT NULL,
	ZheKouLv DECIMAL(18,4)
);

-- Reasons for returning dishes (ReasonLoadTask, RefundReasonLoadTask).
CREATE TABLE TuiCaiYanYing (
	PID INTEGER PRIMARY KEY,
	TuiCaiYanYingID NVARCHAR(50),
	TuiCaiYanYingName NVARCHAR(100),
	TuiCaiYanYingName2 NVARCHAR(100),
	TuiCaiYanYingName3 NVARCHAR(100)
);

-- ---------------------------------------------------------------- areas and tables

CREATE TABLE ZuoTaiQuYu (
	PID INTEGER PRIMARY KEY,
	ZuoTaiQuYuID NVARCHAR(50),
	ZuoTaiQuYuName NVARCHAR(100),
	ZuoTaiQuYuName2 NVARCHAR(100),
	ZuoTaiQuYuName3 NVARCHAR(100),
	ShowOrder INTEGER
);

-- ZuoTaiID is numeric text (TableLoader orders by CAST(ZuoTaiID AS INT)); TaiQu -> ZuoTaiQuYu.PID.
CREATE TABLE ZuoTai (
	PID INTEGER PRIMARY KEY,
	ZuoTaiID NVARCHAR(50),
	ZuoTaiName NVARCHAR(100),
	ZuoTaiName2 NVARCHAR(100),
	ZuoTaiName3 NVARCHAR(100),
	TaiQu INTEGER
);

-- ---------------------------------------------------------------- dishes

-- Dish category (大类).
CREATE TABLE CaiPingDaiLei (
	PID INTEGER PRIMARY KEY,
	CaiPingDaiLeiID NVARCHAR(50),
	CaiPingDaiLeiName NVARCHAR(100),
	ShowOrder INTEGER,
	Hide BIT,
	NoShowZuoFa BIT,
	BuJiChengTYZF BIT
);

-- Dish sub-category (小类); DaiLei -> CaiPingDaiLei.PID.
CREATE TABLE CaiPingXiaoLei (
	PID INTEGER PRIMARY KEY,
	CaiPingXiaoLeiID NVARCHAR(50),
	CaiPingXiaoLeiName NVARCHAR(100),
	DaiLei INTEGER,
	ShowOrder INTEGER,
	Hide BIT,
	NoShowZuoFa BIT,
	BuJiChengDLZF BIT,
	BuJiChengTYZF BIT
);

-- Dishes. CaiPingID is the dish code that cart lines and the server use; XiaoLei ->
-- CaiPingXiaoLei.PID; ShiJia = market price (price set when ordering); GuQing = sold out;
-- YinCan = hidden from search; AutoShowMulUnit = do not ask for the unit although the dish has
-- CPDanWeiJiaGe rows; BuJiCheng*ZF = do not inherit the sub-category/category/general methods.
CREATE TABLE CaiPing (
	PID INTEGER PRIMARY KEY,
	CaiPingID NVARCHAR(50) NOT NULL,
	CaiPingName NVARCHAR(100),
	CaiPingName2 NVARCHAR(100),
	CaiPingName3 NVARCHAR(100),
	JiaGe DECIMAL(18,2),
	MoRenDanWei NVARCHAR(50),
	MoRenDanWei2 NVARCHAR(50),
	MoRenDanWei3 NVARCHAR(50),
	JianJie NVARCHAR(500),
	JianJie2 NVARCHAR(500),
	JianJie3 NVARCHAR(500),
	XiaoLei INTEGER,
	PingYing NVARCHAR(100),
	FuZhuID NVARCHAR(50),
	CanModName BIT,
	ShiJia BIT,
	GuQing BIT,
	YinCan BIT,
	AutoShowMulUnit BIT,
	NoShowZuoFa BIT,
	BuJiChengXLZF BIT,
	BuJiChengDLZF BIT,
	BuJiChengTYZF BIT
);

-- Units and prices of a dish with several units (CaiP -> CaiPing.PID). NoBilling = 1 marks a
-- counting unit (e.g. pieces of a weighed fish) beside the billing units.
CREATE TABLE CPDanWeiJiaGe (
	PID INTEGER PRIMARY KEY,
	CaiP INTEGER,
	DanWeiMing NVARCHAR(50),
	DanWeiMing2 NVARCHAR(50),
	DanWeiMing3 NVARCHAR(50),
	JiaGe DECIMAL(18,2),
	NoBilling BIT
);

-- Set meals (套餐): components SubCai of MainCai (both -> CaiPing.PID).
CREATE TABLE MN_CaiAndSubCai (
	PID INTEGER PRIMARY KEY,
	MainCai INTEGER,
	SubCai INTEGER,
	Amount DECIMAL(18,3),
	MaxAmount DECIMAL(18,3),
	Unit NVARCHAR(50),
	Price DECIMAL(18,2)
);

-- Member prices (the menu shows MAX(Price) per dish).
CREATE TABLE MN_CaiPinAndMember (
	PID INTEGER PRIMARY KEY,
	Cai INTEGER,
	Price DECIMAL(18,2)
);

-- ---------------------------------------------------------------- practices, tastes, parts

-- Cooking-method categories.
CREATE TABLE ZuoFaLeiBie (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	[Name] NVARCHAR(100)
);

-- Cooking methods (做法). Scope: CaiP (one dish), CaiLei (a sub-category) or CaiDaLei (a
-- category); all three NULL = general method. LeiBie -> ZuoFaLeiBie.PID.
CREATE TABLE CaiPingZuoFa (
	PID INTEGER PRIMARY KEY,
	CaiPingZuoFaID NVARCHAR(50),
	CaiPingZuoFaName NVARCHAR(100),
	CaiPingZuoFaName2 NVARCHAR(100),
	CaiPingZuoFaName3 NVARCHAR(100),
	JiaGe DECIMAL(18,2),
	Unit NVARCHAR(50),
	LeiBie INTEGER,
	CaiP INTEGER,
	CaiLei INTEGER,
	CaiDaLei INTEGER,
	MulSelfAmount BIT,
	PingYing NVARCHAR(100)
);

-- Method categories hidden for a dish.
CREATE TABLE MN_CaiAndZuoFaLeiBie (
	PID INTEGER PRIMARY KEY,
	CaiP INTEGER,
	ZuoFaLeiBie INTEGER,
	Hide BIT
);

-- Taste groups; ZhiChiDuoXian = several tastes of the group may be chosen together.
CREATE TABLE KouWeiLeiXing (
	PID INTEGER PRIMARY KEY,
	KouWeiLeiXingName NVARCHAR(100),
	ZhiChiDuoXian BIT
);

-- Tastes (口味); LeiXing -> KouWeiLeiXing.PID.
CREATE TABLE KouWei (
	PID INTEGER PRIMARY KEY,
	KouWeiName NVARCHAR(100),
	LeiXing INTEGER
);

-- Parts/cuts (部位). Scope: Cai (dish), XiaoLei, DaiLei; all NULL = every dish.
CREATE TABLE CaiPingXingZhuang (
	PID INTEGER PRIMARY KEY,
	CaiPingXingZhuangName NVARCHAR(100),
	Cai INTEGER,
	XiaoLei INTEGER,
	DaiLei INTEGER
);

-- ---------------------------------------------------------------- picture menu book

CREATE TABLE WL_FoodSuperType (
	PID INTEGER PRIMARY KEY,
	[Name] NVARCHAR(100),
	Name2 NVARCHAR(100),
	Name3 NVARCHAR(100),
	ShowOrder INTEGER,
	Hide BIT
);

CREATE TABLE WL_FoodType (
	PID INTEGER PRIMARY KEY,
	[Name] NVARCHAR(100),
	Name2 NVARCHAR(100),
	Name3 NVARCHAR(100),
	FoodSuperType INTEGER,
	ShowOrder INTEGER,
	Hide BIT
);

-- PageType is the page layout code that FoodOrderDialog.getPage understands: YG, EG, YGDT, SGPJ,
-- SGDTS, SGDTX, SG, LG, JGHT, JGST, WLBYTS, WLBYTX, JLB, GG, BIG_PIC.
CREATE TABLE WL_FoodPage (
	PID INTEGER PRIMARY KEY,
	[ID] INTEGER,
	[Name] NVARCHAR(100),
	FoodType INTEGER,
	PageType NVARCHAR(20),
	ShowOrder INTEGER,
	Hide BIT
);

-- A dish on a page (CaiP -> CaiPing.PID, FoodPage -> WL_FoodPage.PID).
CREATE TABLE WL_Food (
	PID INTEGER PRIMARY KEY,
	[ID] INTEGER,
	CaiP INTEGER,
	FoodPage INTEGER,
	ShowOrder INTEGER
);

-- ---------------------------------------------------------------- local order draft (empty)

-- The single local draft bill, named 'CUR_BILL_NAME'.
CREATE TABLE XiaoFeiDan (
	PID INTEGER PRIMARY KEY,
	kaiTaiShiJian DATETIME,
	XiaoFeiDanName NVARCHAR(100),
	YingShouJinE DECIMAL(18,2),
	XiShu INTEGER
);

-- Draft order lines. XiaoFeiD -> XiaoFeiDan.PID; XiaFeiCaiPingID = CaiPing.CaiPingID;
-- MainCai = PID of the set-meal line a component belongs to; SCZhuangTai 'JQ' = hold.
CREATE TABLE XiaoFeiCaiPing (
	PID INTEGER PRIMARY KEY,
	XiaoFeiD INTEGER,
	XiaFeiCaiPingID NVARCHAR(50),
	XiaFeiCaiPingName NVARCHAR(100),
	XiaFeiCaiPingName2 NVARCHAR(100),
	XiaFeiCaiPingName3 NVARCHAR(100),
	JiaGe DECIMAL(18,2),
	Renamed BIT,
	ShouGongGaiJia BIT,
	DanWei NVARCHAR(50),
	DianCaiShiJian DATETIME,
	DianCaiShuLiang DECIMAL(18,3),
	ZuoFa NVARCHAR(500),
	MainCai INTEGER,
	SCZhuangTai NVARCHAR(20),
	ZengSong BIT,
	ShiPinFei DECIMAL(18,2),
	JiaGongFei DECIMAL(18,2),
	NoBillingUnit NVARCHAR(50),
	NoBillingAmount DECIMAL(18,3),
	TuiCaiShuLiang DECIMAL(18,3),
	XiShu INTEGER,
	IsJiuXi BIT
);

-- Cooking-instruction sets of a draft line (Cai -> XiaoFeiCaiPing.PID).
CREATE TABLE CaiShiFa (
	PID INTEGER PRIMARY KEY,
	CaiShiFaID NVARCHAR(50),
	CaiShiFaName NVARCHAR(100),
	MiaoShu NVARCHAR(1000),
	MiaoShuTmp NVARCHAR(1000),
	Cai INTEGER
);

-- Methods chosen in a set (ShiFa -> CaiShiFa.PID); [ID] = CaiPingZuoFa.CaiPingZuoFaID, NULL for
-- hand-written ones.
CREATE TABLE ZuoFaInShiFa (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	[Name] NVARCHAR(100),
	JiaGe DECIMAL(18,2),
	ShiFa INTEGER,
	SelfAmount DECIMAL(18,3),
	Unit NVARCHAR(50),
	IsHandWrited BIT,
	CanYiDaZhe BIT,
	ChengBenDanJia DECIMAL(18,2),
	YaoChengYuShuLiang BIT,
	ShuFuWuFei BIT,
	BuMen NVARCHAR(100),
	JiaGongFei DECIMAL(18,2),
	ChengBenZongJia DECIMAL(18,2),
	FuWuFei DECIMAL(18,2),
	ZheKouE DECIMAL(18,2),
	Writer NVARCHAR(100)
);

-- Tastes chosen in a set (the code spells the table "KuoWei"). [ID] is copied along when a
-- set is applied to other dishes (PracticePanel.buildCopyFromTemplateSql).
CREATE TABLE KuoWeiInShiFa (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	ShiFa INTEGER,
	[Name] NVARCHAR(100)
);

-- Parts chosen in a set.
CREATE TABLE BuWeiInShiFa (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	ShiFa INTEGER,
	[Name] NVARCHAR(100)
);

-- Requirements in a set ('不打印', '加快', '叫起').
CREATE TABLE YaoQiuInShiFa (
	PID INTEGER PRIMARY KEY,
	[ID] NVARCHAR(50),
	ShiFa INTEGER,
	[Name] NVARCHAR(100)
);

-- ---------------------------------------------------------------- cleared only
-- Tables of the full data package that the app only empties (HttpDownloaderXMS.rmvOldData,
-- DELETE FROM <table>); the app reads no column of them.
CREATE TABLE WL_Appraise (PID INTEGER PRIMARY KEY);
CREATE TABLE WL_AppraiseItem (PID INTEGER PRIMARY KEY);
CREATE TABLE MN_Video (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_MsgGrp (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_Msg (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_FoodSuperType (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_FoodType (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_Food (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_Shop (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_MainBigPic (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_MainSmallPic (PID INTEGER PRIMARY KEY);
CREATE TABLE YongCanShiDuan (PID INTEGER PRIMARY KEY);
CREATE TABLE ZuoTaiLeiXing (PID INTEGER PRIMARY KEY);
CREATE TABLE NM_HideFoodInCanDuan (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_IdxHtml (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_IdxHtmlItem (PID INTEGER PRIMARY KEY);
CREATE TABLE ZhiFuFangShi (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_Photo (PID INTEGER PRIMARY KEY);
CREATE TABLE WC_Video (PID INTEGER PRIMARY KEY);

-- ---------------------------------------------------------------- back-office data (demo mode)
-- Read only by the demo back office (MockResponses); the shop server keeps these in normal mode.

-- Members (ZZDC_HYZC, ZZDC_HYDL, APAD_HYXXCX) and what they ate (JCXFCP, SCXFCP).
CREATE TABLE Crm_member (
	PID INTEGER PRIMARY KEY,
	MemberId INTEGER,
	CardId NVARCHAR(50),
	Phone NVARCHAR(50),
	Pwd NVARCHAR(50),
	MemberName NVARCHAR(100),
	Gender NVARCHAR(10),
	MemberTypeName NVARCHAR(100),
	AvailableIntegral DECIMAL(18,2),
	AccountBalance DECIMAL(18,2),
	Status NVARCHAR(20),
	Love NVARCHAR(200)
);
CREATE TABLE Crm_member_consume (
	PID INTEGER PRIMARY KEY,
	CardId NVARCHAR(50),
	BillID NVARCHAR(50),
	CaiPingID NVARCHAR(50),
	Amount DECIMAL(18,3),
	XiaoFeiShiJian DATETIME
);

-- Online (WeChat) orders waiting to be taken (WC_GET_BILLS, WC_GET_FOODS); BillStatus 'DMD' = pending.
-- ZuoFa: comma-separated practice/taste names.
CREATE TABLE WC_Bill (
	PID INTEGER PRIMARY KEY,
	BillName NVARCHAR(100),
	ZuoTaiID NVARCHAR(50),
	XiaDanShiJian DATETIME,
	BillStatus NVARCHAR(10)
);
CREATE TABLE WC_BillFood (
	PID INTEGER PRIMARY KEY,
	Bill INTEGER,
	CaiPingID NVARCHAR(50),
	Amount DECIMAL(18,3),
	DanWei NVARCHAR(50),
	JiaGe DECIMAL(18,2),
	ZuoFa NVARCHAR(500)
);

-- Daily stock limits of dishes (CXGQ idMapShuLiang, and the send-order check).
CREATE TABLE CaiPingXianLiang (
	PID INTEGER PRIMARY KEY,
	CaiPingID NVARCHAR(50),
	ShuLiang DECIMAL(18,3)
);
