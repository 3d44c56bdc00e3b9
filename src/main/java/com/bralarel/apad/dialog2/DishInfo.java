/*
 * Holds a dish's code, name, price and sort order, plus untyped lists of groups, options and
 * extras, with no behaviour of its own.
 */
package com.bralarel.apad.dialog2;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 该类代表菜品类型的信息
 * 
 */
public final class DishInfo
{
	/** 编码 */
	public String code;
	/** 名称 */
	public String name;
	/** 价格 */
	public BigDecimal price;
	/** 排序 */
	public Integer sortOrder;
	/** 套餐分组 */
	public List groups = new Vector();
	public List options = new Vector();
	public List extras = new Vector();
}
