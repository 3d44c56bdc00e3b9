-- Demo rows of lemontree.db (the schema is lemontree-schema.sql): a small Chinese restaurant,
-- "柠檬树餐厅". Names in column 2 are traditional Chinese, in column 3 English.
-- The local order draft tables (XiaoFeiDan, XiaoFeiCaiPing, CaiShiFa, ZuoFaInShiFa,
-- KuoWeiInShiFa, BuWeiInShiFa, YaoQiuInShiFa) start empty.

-- ---------------------------------------------------------------- shop parameters (QuanJuCanShu): booleans in BoolVal as 0/1

-- WLAdminPwd is blank, so the admin password is AppConfig SQL_KEY_ADMINPASS (default "1000").
INSERT INTO QuanJuCanShu (PID, [ID], [Name], StrVal, IntVal, BoolVal, DoubleVal, DateVal) VALUES
	(1, '1', 'CompanyName', '柠檬树餐厅', NULL, NULL, NULL, NULL),
	(2, '2', 'TecSupport', '技术支持：柠檬树演示数据', NULL, NULL, NULL, NULL),
	(3, '3', 'Slogan', '新鲜食材 · 用心烹饪', NULL, NULL, NULL, NULL),
	(4, '4', 'BaseDataVer', NULL, NULL, NULL, NULL, '2024-01-01 00:00:00'),
	(5, '5', 'UseMemberFunction', NULL, NULL, 1, NULL, NULL),
	(6, '6', 'g_UseMemberFunction', NULL, NULL, 1, NULL, NULL),
	(7, '7', 'PADJinRuXiaDai', NULL, NULL, 0, NULL, NULL),
	(8, '8', 'NeedNumberOfPeople', NULL, NULL, 1, NULL, NULL),
	(9, '9', 'WLQuitNeedLogin', NULL, NULL, 1, NULL, NULL),
	(10, '10', 'WLAdminPwd', '', NULL, NULL, NULL, NULL),
	(11, '11', 'NotAllowOrderWhenSaleOut', NULL, NULL, 1, NULL, NULL),
	(12, '12', 'WLYiZhiTangChuZuoFa', NULL, NULL, 0, NULL, NULL),
	(13, '13', 'WLLogoutAfterSend', NULL, NULL, 0, NULL, NULL),
	(14, '14', 'WLCleanTblAfterSend', NULL, NULL, 0, NULL, NULL),
	(15, '15', 'WLShowXiaoLeiYeMa', NULL, NULL, 1, NULL, NULL),
	(16, '16', 'WLSuperTypeUseSameColor', NULL, NULL, 0, NULL, NULL),
	(17, '17', 'BuXianShiBenLeiZuoFa', NULL, NULL, 0, NULL, NULL),
	(18, '18', 'BuYunQuShouXieZuoFa', NULL, NULL, 0, NULL, NULL),
	(19, '19', 'ShouXieZuoFaMoRenJiaGe', NULL, NULL, NULL, 0, NULL),
	(20, '20', 'g_ShouXieZuoFaMoRenJiaGe', NULL, NULL, NULL, 0, NULL),
	(21, '21', 'g_ZFKYXZDC', NULL, NULL, 0, NULL, NULL),
	(22, '22', 'TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing', NULL, NULL, 0, NULL, NULL),
	(23, '23', 'AutoKaiTaiInWireless', NULL, NULL, 1, NULL, NULL),
	(24, '24', 'UseDianCaiSelected', NULL, NULL, 0, NULL, NULL),
	(25, '25', 'g_UseDianCaiSelected', NULL, NULL, 0, NULL, NULL),
	(26, '26', 'PhoneLanTypeTra', NULL, NULL, 0, NULL, NULL),
	(27, '27', 'g_PhoneCloseSoundWX', NULL, NULL, 0, NULL, NULL),
	(28, '28', 'g_PhoneSoundLoop', NULL, NULL, 0, NULL, NULL),
	(29, '29', 'g_PhoneOpenVibratorWX', NULL, NULL, 1, NULL, NULL),
	(30, '30', 'g_BoZiDingZhi', NULL, NULL, 0, NULL, NULL),
	(31, '31', 'g_isEightyBluetoothPrinter', NULL, NULL, 0, NULL, NULL);


-- ---------------------------------------------------------------- staff (XiTongYongHu)

-- Login ids and passwords for DL; QuanXian lists the QXCX flags the user holds.
INSERT INTO XiTongYongHu (PID, StaffID, StaffName, StaffPwd, QuanXian) VALUES
	(1, '101', '张经理', '123', 'xuiGaiCaiMing,xuiGaiCaiPingJiaGe_daGaiXiao,zengCaiAll'),
	(2, '102', '李服务员', '123', ''),
	(3, '103', '王收银', '123', 'xuiGaiCaiPingJiaGe_daGaiXiao');


-- ---------------------------------------------------------------- UI strings (WL_StrResource)

-- Type DZCP_ANDROID is what the app loads at start (MainActivity sets it; LanguageManager hands on to
-- lib.spring.StrResMgr, which reads StrKey, Lan1, Lan2, Lan3).
INSERT INTO WL_StrResource (PID, StrKey, Lan1, Lan2, Lan3, [Type]) VALUES
	(1, 'Comm.qd', '确定', '確定', 'OK', 'DZCP_ANDROID'),
	(2, 'Comm.qx', '取消', '取消', 'Cancel', 'DZCP_ANDROID'),
	(3, 'Comm.fh', '返回', '返回', 'Back', 'DZCP_ANDROID'),
	(4, 'Comm.wcdc', '完成点菜', '完成點菜', 'Finish ordering', 'DZCP_ANDROID'),
	(5, 'Comm.cpjg', '菜品价格：', '菜品價格：', 'Price:', 'DZCP_ANDROID'),
	(6, 'Comm.mm', '密码：', '密碼：', 'Password:', 'DZCP_ANDROID'),
	(7, 'Comm.wlljsb', '网络连接失败！', '網絡連接失敗！', 'Network connection failed!', 'DZCP_ANDROID'),
	(8, 'Comm.xgmm', '修改密码', '修改密碼', 'Change password', 'DZCP_ANDROID'),
	(9, 'Comm.yhdl', '用户登录', '用戶登錄', 'User login', 'DZCP_ANDROID'),
	(10, 'CoverView.lxdjl', '示例餐厅', '示例餐廳', 'Demo Restaurant', 'DZCP_ANDROID'),
	(11, 'FoodDlg.dfcd', '待发菜单', '待發菜單', 'Order to send', 'DZCP_ANDROID'),
	(12, 'FoodAdp.sjcp', '时价菜品', '時價菜品', 'Market-price dish', 'DZCP_ANDROID'),
	(13, 'FoodAdp.hyj', '会员价：', '會員價：', 'Member price:', 'DZCP_ANDROID'),
	(14, 'FoodAdp.yuan', '元', '元', 'yuan', 'DZCP_ANDROID'),
	(15, 'LoginDlg.zh', '账号：', '賬號：', 'User ID:', 'DZCP_ANDROID'),
	(16, 'LoginDlg.srzh', '请您输入账号，谢谢！', '請您輸入賬號，謝謝！', 'Please enter your user ID.', 'DZCP_ANDROID'),
	(17, 'LoginDlg.srmm', '请您输入密码，谢谢！', '請您輸入密碼，謝謝！', 'Please enter your password.', 'DZCP_ANDROID'),
	(18, 'BillMgrDlg.jcdc', '继续点菜', '繼續點菜', 'Continue ordering', 'DZCP_ANDROID'),
	(19, 'BillMgrDlg.hj', '合计：', '合計：', 'Total:', 'DZCP_ANDROID'),
	(20, 'BillMgrDlg.gdgn', '更多功能', '更多功能', 'More', 'DZCP_ANDROID'),
	(21, 'MainActivity.nqdytccxm', '您确定要退出程序吗？', '您確定要退出程序嗎？', 'Do you want to quit?', 'DZCP_ANDROID');


-- ---------------------------------------------------------------- member types, discounts, return reasons

INSERT INTO Crm_member_type (PID, [Name]) VALUES
	(1, '普通会员'),
	(2, '银卡会员'),
	(3, '金卡会员'),
	(4, '钻石会员');

INSERT INTO ZheKouFangShi (PID, [ID], [Name], ZheKouLv) VALUES
	(1, 1, '九五折', 0.95),
	(2, 2, '九折', 0.9),
	(3, 3, '八八折', 0.88),
	(4, 4, '八折', 0.8),
	(5, 5, '员工餐七折', 0.7);

INSERT INTO TuiCaiYanYing (PID, TuiCaiYanYingID, TuiCaiYanYingName, TuiCaiYanYingName2, TuiCaiYanYingName3) VALUES
	(1, '01', '客人不要了', '客人不要了', 'Guest cancelled'),
	(2, '02', '上菜太慢', '上菜太慢', 'Served too slowly'),
	(3, '03', '菜品质量问题', '菜品質量問題', 'Quality problem'),
	(4, '04', '点错菜', '點錯菜', 'Ordered by mistake'),
	(5, '05', '已沽清', '已沽清', 'Sold out');


-- ---------------------------------------------------------------- areas and tables

INSERT INTO ZuoTaiQuYu (PID, ZuoTaiQuYuID, ZuoTaiQuYuName, ZuoTaiQuYuName2, ZuoTaiQuYuName3, ShowOrder) VALUES
	(1, '1', '大厅', '大廳', 'Hall', 30),
	(2, '2', '包间', '包間', 'Private rooms', 20),
	(3, '3', '露台', '露台', 'Terrace', 10);

INSERT INTO ZuoTai (PID, ZuoTaiID, ZuoTaiName, ZuoTaiName2, ZuoTaiName3, TaiQu) VALUES
	(1, '1', 'A1', 'A1', 'A1', 1),
	(2, '2', 'A2', 'A2', 'A2', 1),
	(3, '3', 'A3', 'A3', 'A3', 1),
	(4, '4', 'A4', 'A4', 'A4', 1),
	(5, '11', '牡丹厅', '牡丹廳', 'Peony Room', 2),
	(6, '12', '玫瑰厅', '玫瑰廳', 'Rose Room', 2),
	(7, '21', 'T1', 'T1', 'T1', 3),
	(8, '22', 'T2', 'T2', 'T2', 3);


-- ---------------------------------------------------------------- dish categories

-- Set meals show no cooking methods and inherit no general ones.
INSERT INTO CaiPingDaiLei (PID, CaiPingDaiLeiID, CaiPingDaiLeiName, ShowOrder, Hide, NoShowZuoFa, BuJiChengTYZF) VALUES
	(1, '01', '凉菜', 60, 0, 0, 0),
	(2, '02', '热菜', 50, 0, 0, 0),
	(3, '03', '海鲜', 40, 0, 0, 0),
	(4, '04', '主食', 30, 0, 0, 0),
	(5, '05', '酒水', 20, 0, 0, 0),
	(6, '06', '套餐', 10, 0, 1, 1);

-- The set-meal choice groups (0602) are hidden.
INSERT INTO CaiPingXiaoLei (PID, CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei, ShowOrder, Hide, NoShowZuoFa, BuJiChengDLZF, BuJiChengTYZF) VALUES
	(1, '0101', '凉菜', 1, 10, 0, 0, 0, 0),
	(2, '0201', '川菜', 2, 30, 0, 0, 0, 0),
	(3, '0202', '粤菜', 2, 20, 0, 0, 0, 0),
	(4, '0299', '自选菜', 2, 10, 0, 0, 0, 0),
	(5, '0301', '活鲜', 3, 10, 0, 0, 0, 0),
	(6, '0401', '米饭面食', 4, 30, 0, 0, 0, 0),
	(7, '0402', '点心', 4, 20, 0, 0, 0, 0),
	(8, '0403', '小吃', 4, 10, 0, 0, 0, 0),
	(9, '0501', '酒类', 5, 20, 0, 0, 0, 0),
	(10, '0502', '饮料', 5, 10, 0, 0, 0, 0),
	(11, '0601', '套餐', 6, 20, 0, 0, 0, 0),
	(12, '0602', '套餐选项', 6, 10, 1, 0, 0, 0);


-- ---------------------------------------------------------------- dishes (CaiPing); pictures are foods/<CaiPingID>.png

-- 2007 is sold out (GuQing); 3003 has a market price (ShiJia); 9001 is named and priced when ordered (CanModName); 6901/6902 are set-meal choice groups, hidden (YinCan).
INSERT INTO CaiPing (PID, CaiPingID, CaiPingName, CaiPingName2, CaiPingName3, JiaGe, MoRenDanWei, MoRenDanWei2, MoRenDanWei3, JianJie, JianJie2, JianJie3, XiaoLei, PingYing, FuZhuID, CanModName, ShiJia, GuQing, YinCan, AutoShowMulUnit, NoShowZuoFa, BuJiChengXLZF, BuJiChengDLZF, BuJiChengTYZF) VALUES
	(1, '1001', '拍黄瓜', '拍黃瓜', 'Smashed Cucumber', 12, '份', '份', 'portion', '蒜香爽脆', '蒜香爽脆', 'Crisp cucumber with garlic', 1, 'phg', '1001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(2, '1002', '口水鸡', '口水雞', 'Mouth-watering Chicken', 38, '份', '份', 'portion', '麻辣鲜香', '麻辣鮮香', 'Chicken in chili oil', 1, 'ksj', '1002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(3, '1003', '凉拌木耳', '涼拌木耳', 'Wood Ear Salad', 16, '份', '份', 'portion', '酸辣开胃', '酸辣開胃', 'Wood ear mushrooms, sour and spicy', 1, 'lbme', '1003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(4, '1004', '皮蛋豆腐', '皮蛋豆腐', 'Century Egg Tofu', 18, '份', '份', 'portion', '嫩滑清爽', '嫩滑清爽', 'Silken tofu with century egg', 1, 'pddf', '1004', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(5, '1005', '夫妻肺片', '夫妻肺片', 'Sliced Beef in Chili Sauce', 36, '份', '份', 'portion', '四川经典凉菜', '四川經典涼菜', 'Sichuan classic cold beef', 1, 'fqfp', '1005', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(6, '1006', '糖醋小排', '糖醋小排', 'Sweet and Sour Ribs', 32, '份', '份', 'portion', '酸甜可口', '酸甜可口', 'Cold sweet and sour pork ribs', 1, 'tcxp', '1006', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(7, '2001', '宫保鸡丁', '宮保雞丁', 'Kung Pao Chicken', 42, '份', '份', 'portion', '鸡丁花生，香辣微甜', '雞丁花生，香辣微甜', 'Chicken and peanuts, spicy and sweet', 2, 'gbjd', '2001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(8, '2002', '麻婆豆腐', '麻婆豆腐', 'Mapo Tofu', 28, '份', '份', 'portion', '麻辣烫嫩', '麻辣燙嫩', 'Tofu in spicy bean sauce', 2, 'mpdf', '2002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(9, '2003', '水煮鱼', '水煮魚', 'Sichuan Boiled Fish', 88, '份', '份', 'portion', '鲜嫩鱼片，红油麻辣', '鮮嫩魚片，紅油麻辣', 'Fish fillets in hot chili oil', 2, 'szy', '2003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(10, '2004', '回锅肉', '回鍋肉', 'Twice-cooked Pork', 46, '份', '份', 'portion', '家常川味', '家常川味', 'Sichuan home-style pork', 2, 'hgr', '2004', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(11, '2005', '鱼香肉丝', '魚香肉絲', 'Yu-Shiang Shredded Pork', 36, '份', '份', 'portion', '咸甜酸辣', '鹹甜酸辣', 'Shredded pork in garlic sauce', 2, 'yxrs', '2005', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(12, '2006', '干煸四季豆', '乾煸四季豆', 'Dry-fried Green Beans', 26, '份', '份', 'portion', '干香入味', '乾香入味', 'Green beans fried with minced pork', 2, 'gbsjd', '2006', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(13, '2007', '辣子鸡', '辣子雞', 'Chongqing Chili Chicken', 58, '份', '份', 'portion', '今日已售完', '今日已售完', 'Sold out today', 2, 'lzj', '2007', 0, 0, 1, 0, 0, 0, 0, 0, 0),
	(14, '2101', '白切鸡', '白切雞', 'White Cut Chicken', 68, '份', '份', 'portion', '皮爽肉滑', '皮爽肉滑', 'Poached chicken with ginger sauce', 3, 'bqj', '2101', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(15, '2102', '明炉烧鹅', '明爐燒鵝', 'Roast Goose', 58, '例', '例', 'portion', '可选例、半只、整只', '可選例、半隻、整隻', 'Regular, half or whole goose', 3, 'mlse', '2102', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(16, '2103', '蚝油生菜', '蠔油生菜', 'Lettuce in Oyster Sauce', 22, '份', '份', 'portion', '清淡爽口', '清淡爽口', 'Lettuce with oyster sauce', 3, 'hysc', '2103', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(17, '2104', '咕噜肉', '咕嚕肉', 'Sweet and Sour Pork', 42, '份', '份', 'portion', '外酥里嫩', '外酥裏嫩', 'Crispy pork with pineapple', 3, 'glr', '2104', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(18, '2105', '豉汁蒸排骨', '豉汁蒸排骨', 'Steamed Ribs in Black Bean Sauce', 38, '份', '份', 'portion', '粤式蒸菜', '粵式蒸菜', 'Cantonese steamed spare ribs', 3, 'czzpg', '2105', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(19, '2106', '干炒牛河', '乾炒牛河', 'Beef Chow Fun', 38, '份', '份', 'portion', '镬气十足', '鑊氣十足', 'Stir-fried rice noodles with beef', 3, 'gcnh', '2106', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(20, '9001', '自选菜', '自選菜', 'Custom Dish', 0, '份', '份', 'portion', '名称与价格由服务员填写', '名稱與價格由服務員填寫', 'Name and price entered by the waiter', 4, 'zxc', '9001', 1, 0, 0, 0, 0, 0, 0, 0, 0),
	(21, '3001', '清蒸石斑鱼', '清蒸石斑魚', 'Steamed Grouper', 168, '斤', '斤', 'jin', '按斤称重，另记条数', '按斤稱重，另記條數', 'Sold by weight (jin), counted per fish', 5, 'qzsby', '3001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(22, '3002', '白灼基围虾', '白灼基圍蝦', 'Poached Shrimp', 98, '份', '份', 'portion', '原汁原味', '原汁原味', 'Poached shrimp with soy dip', 5, 'bzjwx', '3002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(23, '3003', '波士顿龙虾', '波士頓龍蝦', 'Boston Lobster', 298, '只', '隻', 'piece', '时价，以当日价格为准', '時價，以當日價格為準', 'Market price', 5, 'bsdlx', '3003', 0, 1, 0, 0, 0, 0, 0, 0, 0),
	(24, '3004', '蒜蓉粉丝蒸扇贝', '蒜蓉粉絲蒸扇貝', 'Garlic Steamed Scallops', 12, '只', '隻', 'piece', '按只点', '按隻點', 'Per piece', 5, 'srfszsb', '3004', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(25, '3005', '避风塘炒蟹', '避風塘炒蟹', 'Typhoon Shelter Crab', 188, '份', '份', 'portion', '香辣蒜酥', '香辣蒜酥', 'Crab with crispy garlic', 5, 'bftcx', '3005', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(26, '4001', '米饭', '米飯', 'Steamed Rice', 3, '碗', '碗', 'bowl', '东北大米', '東北大米', 'Steamed rice', 6, 'mf', '4001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(27, '4002', '扬州炒饭', '揚州炒飯', 'Yangzhou Fried Rice', 28, '份', '份', 'portion', '粒粒分明', '粒粒分明', 'Fried rice with shrimp and ham', 6, 'yzcf', '4002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(28, '4003', '担担面', '擔擔麵', 'Dan Dan Noodles', 22, '碗', '碗', 'bowl', '麻辣鲜香', '麻辣鮮香', 'Noodles in spicy sesame sauce', 6, 'ddm', '4003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(29, '4101', '虾饺', '蝦餃', 'Shrimp Dumplings', 28, '笼', '籠', 'basket', '广式点心', '廣式點心', 'Cantonese dim sum', 7, 'xj', '4101', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(30, '4102', '小笼包', '小籠包', 'Xiaolongbao', 26, '笼', '籠', 'basket', '皮薄汤多', '皮薄湯多', 'Soup dumplings', 7, 'xlb', '4102', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(31, '4103', '叉烧包', '叉燒包', 'BBQ Pork Buns', 18, '笼', '籠', 'basket', '广式点心', '廣式點心', 'Steamed buns with BBQ pork', 7, 'csb', '4103', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(32, '4104', '烧卖', '燒賣', 'Siu Mai', 24, '笼', '籠', 'basket', '广式点心', '廣式點心', 'Pork and shrimp dumplings', 7, 'sm', '4104', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(33, '4105', '肠粉', '腸粉', 'Rice Noodle Roll', 22, '份', '份', 'portion', '滑嫩爽口', '滑嫩爽口', 'Steamed rice rolls', 7, 'cf', '4105', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(34, '4106', '蛋挞', '蛋撻', 'Egg Tart', 16, '份', '份', 'portion', '酥皮香甜', '酥皮香甜', 'Flaky egg tarts', 7, 'dt', '4106', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(35, '7001', '椒盐花生', '椒鹽花生', 'Salted Peanuts', 12, '份', '份', 'portion', '下酒小吃', '下酒小吃', 'Snack', 8, 'jyhs', '7001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(36, '7002', '炸春卷', '炸春捲', 'Spring Rolls', 18, '份', '份', 'portion', '外皮酥脆', '外皮酥脆', 'Crispy spring rolls', 8, 'zcj', '7002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(37, '7003', '葱油饼', '蔥油餅', 'Scallion Pancake', 16, '份', '份', 'portion', '葱香浓郁', '蔥香濃郁', 'Pan-fried scallion pancake', 8, 'cyb', '7003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(38, '7004', '煎饺', '煎餃', 'Pan-fried Dumplings', 22, '份', '份', 'portion', '底部金黄', '底部金黃', 'Pan-fried pork dumplings', 8, 'jj', '7004', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(39, '7005', '拔丝地瓜', '拔絲地瓜', 'Candied Sweet Potato', 26, '份', '份', 'portion', '甜品', '甜品', 'Dessert', 8, 'bsdg', '7005', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(40, '5001', '青岛啤酒', '青島啤酒', 'Tsingtao Beer', 12, '瓶', '瓶', 'bottle', '可按打点', '可按打點', 'Also by the dozen', 9, 'qdpj', '5001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(41, '5002', '张裕干红', '張裕乾紅', 'Changyu Red Wine', 168, '瓶', '瓶', 'bottle', '国产干红', '國產乾紅', 'Chinese red wine', 9, 'zygh', '5002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(42, '5003', '五粮液', '五糧液', 'Wuliangye Baijiu', 1280, '瓶', '瓶', 'bottle', '浓香型白酒', '濃香型白酒', 'Strong-aroma baijiu', 9, 'wly', '5003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(43, '5004', '茅台', '茅臺', 'Moutai', 2680, '瓶', '瓶', 'bottle', '酱香型白酒', '醬香型白酒', 'Sauce-aroma baijiu', 9, 'mt', '5004', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(44, '5005', '百威啤酒', '百威啤酒', 'Budweiser', 15, '瓶', '瓶', 'bottle', '冰镇', '冰鎮', 'Chilled beer', 9, 'bwpj', '5005', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(45, '5101', '可乐', '可樂', 'Coca-Cola', 8, '罐', '罐', 'can', '冰镇', '冰鎮', 'Chilled', 10, 'kl', '5101', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(46, '5102', '鲜榨橙汁', '鮮榨橙汁', 'Fresh Orange Juice', 22, '杯', '杯', 'glass', '现榨', '現榨', 'Freshly squeezed', 10, 'xzcz', '5102', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(47, '5103', '菊花茶', '菊花茶', 'Chrysanthemum Tea', 30, '壶', '壺', 'pot', '清热', '清熱', 'Hot tea', 10, 'jhc', '5103', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(48, '5104', '雪碧', '雪碧', 'Sprite', 8, '罐', '罐', 'can', '冰镇', '冰鎮', 'Chilled', 10, 'xb', '5104', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(49, '5105', '矿泉水', '礦泉水', 'Mineral Water', 5, '瓶', '瓶', 'bottle', '常温', '常溫', 'Room temperature', 10, 'kqs', '5105', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(50, '5106', '酸梅汤', '酸梅湯', 'Sour Plum Drink', 18, '杯', '杯', 'glass', '消暑解腻', '消暑解膩', 'Traditional summer drink', 10, 'smt', '5106', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(51, '6001', '双人套餐', '雙人套餐', 'Set Meal for Two', 168, '套', '套', 'set', '凉菜、两款热菜任选、米饭两碗、饮料两杯', '涼菜、兩款熱菜任選、米飯兩碗、飲料兩杯', 'Cold dish, two hot dishes of your choice, rice and drinks', 11, 'srtc', '6001', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(52, '6002', '商务午餐', '商務午餐', 'Business Lunch', 58, '套', '套', 'set', '热菜任选一款、米饭、饮料', '熱菜任選一款、米飯、飲料', 'One hot dish of your choice, rice and a drink', 11, 'swwc', '6002', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(53, '6003', '家庭套餐', '家庭套餐', 'Family Set Meal', 388, '套', '套', 'set', '四人份', '四人份', 'For four', 11, 'jttc', '6003', 0, 0, 0, 0, 0, 0, 0, 0, 0),
	(54, '6901', '任选热菜', '任選熱菜', 'Choice of Hot Dish', 0, '份', '份', 'portion', NULL, NULL, NULL, 12, 'rxrc', '6901', 0, 0, 0, 1, 0, 0, 0, 0, 0),
	(55, '6902', '任选饮料', '任選飲料', 'Choice of Drink', 0, '杯', '杯', 'glass', NULL, NULL, NULL, 12, 'rxyl', '6902', 0, 0, 0, 1, 0, 0, 0, 0, 0);

-- Units besides the default unit (CaiPing.MoRenDanWei): roast goose by half/whole, beer by the dozen; the grouper is billed by jin and counted in fish (NoBilling).
INSERT INTO CPDanWeiJiaGe (PID, CaiP, DanWeiMing, DanWeiMing2, DanWeiMing3, JiaGe, NoBilling) VALUES
	(1, 15, '半只', '半隻', 'half', 98, 0),
	(2, 15, '只', '隻', 'whole', 188, 0),
	(3, 21, '条', '條', 'fish', 0, 1),
	(4, 40, '打', '打', 'dozen', 130, 0);

INSERT INTO MN_CaiPinAndMember (PID, Cai, Price) VALUES
	(1, 7, 38),
	(2, 9, 78),
	(3, 15, 52),
	(4, 21, 158),
	(5, 40, 10),
	(6, 51, 158);

-- Set meals 6001/6002/6003. A component that has components itself (6901, 6902) is a choice group: pick between Amount and MaxAmount of its dishes.
INSERT INTO MN_CaiAndSubCai (PID, MainCai, SubCai, Amount, MaxAmount, Unit, Price) VALUES
	(1, 51, 1, 1, 1, '份', 0),
	(2, 51, 54, 2, 2, '份', 0),
	(3, 51, 26, 2, 2, '碗', 0),
	(4, 51, 55, 2, 2, '杯', 0),
	(5, 52, 54, 1, 1, '份', 0),
	(6, 52, 26, 1, 1, '碗', 0),
	(7, 52, 55, 1, 1, '杯', 0),
	(8, 53, 2, 1, 1, '份', 0),
	(9, 53, 9, 1, 1, '份', 0),
	(10, 53, 54, 2, 3, '份', 0),
	(11, 53, 29, 1, 1, '笼', 0),
	(12, 53, 26, 4, 4, '碗', 0),
	(13, 53, 55, 2, 3, '杯', 0),
	(14, 54, 7, 1, 1, '份', 0),
	(15, 54, 8, 1, 1, '份', 0),
	(16, 54, 10, 1, 1, '份', 0),
	(17, 54, 11, 1, 1, '份', 0),
	(18, 54, 17, 1, 1, '份', 0),
	(19, 55, 45, 1, 1, '罐', 0),
	(20, 55, 46, 1, 1, '杯', 0),
	(21, 55, 47, 1, 1, '壶', 0),
	(22, 55, 50, 1, 1, '杯', 0);


-- ---------------------------------------------------------------- cooking methods, tastes, parts

INSERT INTO ZuoFaLeiBie (PID, [ID], [Name]) VALUES
	(1, '1', '烹饪'),
	(2, '2', '辣度'),
	(3, '3', '分量'),
	(4, '4', '加料'),
	(5, '5', '温度');

-- General methods (no scope), spiciness for hot dishes (category 02), seafood methods (sub-category 0301), one for the grouper only, temperature for drinks (category 05); ZF08 is charged per bowl (MulSelfAmount).
INSERT INTO CaiPingZuoFa (PID, CaiPingZuoFaID, CaiPingZuoFaName, CaiPingZuoFaName2, CaiPingZuoFaName3, JiaGe, Unit, LeiBie, CaiP, CaiLei, CaiDaLei, MulSelfAmount, PingYing) VALUES
	(1, 'ZF01', '少油', '少油', 'Less oil', 0, NULL, 1, NULL, NULL, NULL, 0, NULL),
	(2, 'ZF02', '少盐', '少鹽', 'Less salt', 0, NULL, 1, NULL, NULL, NULL, 0, NULL),
	(3, 'ZF03', '不要葱', '不要蔥', 'No scallion', 0, NULL, 1, NULL, NULL, NULL, 0, NULL),
	(4, 'ZF04', '微辣', '微辣', 'Mild', 0, NULL, 2, NULL, NULL, 2, 0, NULL),
	(5, 'ZF05', '中辣', '中辣', 'Medium hot', 0, NULL, 2, NULL, NULL, 2, 0, NULL),
	(6, 'ZF06', '特辣', '特辣', 'Extra hot', 0, NULL, 2, NULL, NULL, 2, 0, NULL),
	(7, 'ZF07', '加大份', '加大份', 'Large portion', 10, NULL, 3, NULL, NULL, NULL, 0, NULL),
	(8, 'ZF08', '加米饭', '加米飯', 'Extra rice', 3, '碗', 4, NULL, NULL, NULL, 1, NULL),
	(9, 'ZF09', '清蒸', '清蒸', 'Steamed', 0, NULL, 1, NULL, 5, NULL, 0, NULL),
	(10, 'ZF10', '椒盐', '椒鹽', 'Salt and pepper', 10, NULL, 1, NULL, 5, NULL, 0, NULL),
	(11, 'ZF11', '豉汁蒸', '豉汁蒸', 'Steamed in black bean sauce', 10, NULL, 1, 21, NULL, NULL, 0, NULL),
	(12, 'ZF12', '加冰', '加冰', 'With ice', 0, NULL, 5, NULL, NULL, 5, 0, NULL),
	(13, 'ZF13', '常温', '常溫', 'Room temperature', 0, NULL, 5, NULL, NULL, 5, 0, NULL),
	(14, 'ZF14', '加热', '加熱', 'Warmed', 0, NULL, 5, NULL, NULL, 5, 0, NULL);

-- No spiciness choice for white cut chicken and lettuce.
INSERT INTO MN_CaiAndZuoFaLeiBie (PID, CaiP, ZuoFaLeiBie, Hide) VALUES
	(1, 14, 2, 1),
	(2, 16, 2, 1);

-- Sweetness and texture take one choice, "avoid" takes several.
INSERT INTO KouWeiLeiXing (PID, KouWeiLeiXingName, ZhiChiDuoXian) VALUES
	(1, '甜度', 0),
	(2, '口感', 0),
	(3, '忌口', 1);

INSERT INTO KouWei (PID, KouWeiName, LeiXing) VALUES
	(1, '少糖', 1),
	(2, '正常糖', 1),
	(3, '多糖', 1),
	(4, '软烂', 2),
	(5, '爽脆', 2),
	(6, '不要香菜', 3),
	(7, '不要蒜', 3),
	(8, '不要味精', 3);

-- Cuts for every dish, for seafood (category 03) and for the roast goose.
INSERT INTO CaiPingXingZhuang (PID, CaiPingXingZhuangName, Cai, XiaoLei, DaiLei) VALUES
	(1, '切片', NULL, NULL, NULL),
	(2, '切块', NULL, NULL, NULL),
	(3, '整条', NULL, NULL, 3),
	(4, '去头', NULL, NULL, 3),
	(5, '上庄', 15, NULL, NULL),
	(6, '下庄', 15, NULL, NULL);


-- ---------------------------------------------------------------- picture menu book

INSERT INTO WL_FoodSuperType (PID, [Name], Name2, Name3, ShowOrder, Hide) VALUES
	(1, '精选推荐', '精選推薦', 'Chef''s Picks', 40, 0),
	(2, '中餐', '中餐', 'Chinese Dishes', 30, 0),
	(3, '酒水饮料', '酒水飲料', 'Drinks', 20, 0),
	(4, '套餐', '套餐', 'Set Meals', 10, 0);

INSERT INTO WL_FoodType (PID, [Name], Name2, Name3, FoodSuperType, ShowOrder, Hide) VALUES
	(1, '招牌菜', '招牌菜', 'Signature Dishes', 1, 20, 0),
	(2, '时令海鲜', '時令海鮮', 'Seasonal Seafood', 1, 10, 0),
	(3, '凉菜', '涼菜', 'Cold Dishes', 2, 50, 0),
	(4, '川菜', '川菜', 'Sichuan', 2, 40, 0),
	(5, '粤菜', '粵菜', 'Cantonese', 2, 30, 0),
	(6, '主食点心', '主食點心', 'Staples and Dim Sum', 2, 20, 0),
	(10, '小吃', '小吃', 'Snacks', 2, 10, 0),
	(7, '酒类', '酒類', 'Alcohol', 3, 20, 0),
	(8, '饮料', '飲料', 'Soft Drinks', 3, 10, 0),
	(9, '套餐', '套餐', 'Set Meals', 4, 10, 0);

-- One page per layout code FoodOrderDialog.getPage knows.
INSERT INTO WL_FoodPage (PID, [ID], [Name], FoodType, PageType, ShowOrder, Hide) VALUES
	(1, 1, '招牌水煮鱼', 1, 'BIG_PIC', 99, 0),
	(2, 2, '招牌宫保鸡丁', 1, 'YG', 98, 0),
	(3, 3, '招牌烧鹅', 1, 'YGDT', 97, 0),
	(4, 4, '招牌辣子鸡', 1, 'GG', 96, 0),
	(5, 5, '海鲜一', 2, 'EG', 95, 0),
	(6, 6, '海鲜二', 2, 'SGDTS', 94, 0),
	(7, 7, '凉菜一', 3, 'SGDTX', 93, 0),
	(8, 8, '凉菜二', 3, 'JGHT', 92, 0),
	(9, 9, '川菜', 4, 'SG', 91, 0),
	(10, 10, '粤菜', 5, 'LG', 90, 0),
	(11, 11, '主食点心', 6, 'JGST', 89, 0),
	(12, 12, '酒类', 7, 'WLBYTS', 88, 0),
	(13, 13, '饮料', 8, 'WLBYTX', 87, 0),
	(14, 14, '套餐', 9, 'SGPJ', 86, 0),
	(15, 15, '小吃', 10, 'JLB', 85, 0);

INSERT INTO WL_Food (PID, [ID], CaiP, FoodPage, ShowOrder) VALUES
	(1, 1, 9, 1, 100),
	(2, 2, 7, 2, 100),
	(3, 3, 15, 3, 100),
	(4, 4, 13, 4, 100),
	(5, 5, 21, 5, 100),
	(6, 6, 23, 5, 99),
	(7, 7, 22, 6, 100),
	(8, 8, 24, 6, 99),
	(9, 9, 25, 6, 98),
	(10, 10, 1, 7, 100),
	(11, 11, 2, 7, 99),
	(12, 12, 3, 7, 98),
	(13, 13, 4, 8, 100),
	(14, 14, 5, 8, 99),
	(15, 15, 6, 8, 98),
	(16, 16, 8, 9, 100),
	(17, 17, 10, 9, 99),
	(18, 18, 11, 9, 98),
	(19, 19, 12, 9, 97),
	(20, 20, 14, 10, 100),
	(21, 21, 16, 10, 99),
	(22, 22, 17, 10, 98),
	(23, 23, 18, 10, 97),
	(24, 24, 19, 10, 96),
	(25, 25, 20, 10, 95),
	(26, 26, 26, 11, 100),
	(27, 27, 27, 11, 99),
	(28, 28, 28, 11, 98),
	(29, 29, 29, 11, 97),
	(30, 30, 30, 11, 96),
	(31, 31, 31, 11, 95),
	(32, 32, 32, 11, 94),
	(33, 33, 33, 11, 93),
	(34, 34, 34, 11, 92),
	(35, 35, 40, 12, 100),
	(36, 36, 41, 12, 99),
	(37, 37, 42, 12, 98),
	(38, 38, 43, 12, 97),
	(39, 39, 44, 12, 96),
	(40, 40, 45, 13, 100),
	(41, 41, 46, 13, 99),
	(42, 42, 47, 13, 98),
	(43, 43, 48, 13, 97),
	(44, 44, 49, 13, 96),
	(45, 45, 50, 13, 95),
	(46, 46, 51, 14, 100),
	(47, 47, 52, 14, 99),
	(48, 48, 53, 14, 98),
	(49, 49, 35, 15, 100),
	(50, 50, 36, 15, 99),
	(51, 51, 37, 15, 98),
	(52, 52, 38, 15, 97),
	(53, 53, 39, 15, 96);


-- ---------------------------------------------------------------- back-office data (demo mode)

-- Two members (password 1000, as the app's member screens send it) with a past bill each.
INSERT INTO Crm_member (PID, MemberId, CardId, Phone, Pwd, MemberName, Gender, MemberTypeName, AvailableIntegral, AccountBalance, Status, Love) VALUES
	(1, 1, '80000001', '13800000001', '1000', '陈小姐', '女', '金卡会员', 520, 300, '正常', '少辣'),
	(2, 2, '80000002', '13800000002', '1000', '刘先生', '男', '普通会员', 80, 0, '正常', '爱吃海鲜');
INSERT INTO Crm_member_consume (PID, CardId, BillID, CaiPingID, Amount, XiaoFeiShiJian) VALUES
	(1, '80000001', '202401050001', '2001', 1, '2024-01-05 19:10:00'),
	(2, '80000001', '202401050001', '2102', 1, '2024-01-05 19:10:00'),
	(3, '80000001', '202401050001', '5101', 2, '2024-01-05 19:10:00'),
	(4, '80000002', '202401060002', '3001', 1, '2024-01-06 12:30:00'),
	(5, '80000002', '202401060002', '5001', 3, '2024-01-06 12:30:00');

-- One online order waiting for table A2.
INSERT INTO WC_Bill (PID, BillName, ZuoTaiID, XiaDanShiJian, BillStatus) VALUES
	(1, '微信订单001', '2', '2024-01-08 11:45:00', 'DMD');
INSERT INTO WC_BillFood (PID, Bill, CaiPingID, Amount, DanWei, JiaGe, ZuoFa) VALUES
	(1, 1, '2001', 1, '份', 42, '少辣'),
	(2, 1, '5101', 2, '罐', 8, '');

-- A dish with a daily stock limit.
INSERT INTO CaiPingXianLiang (PID, CaiPingID, ShuLiang) VALUES
	(1, '3002', 3);
