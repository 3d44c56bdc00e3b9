/*
 * Holds one cart line of a meal dialog. copy() builds a new item with every field assigned from
 * this one, and equals() decides which cart line a click acts on.
 */
package com.bralarel.apad.dialog2;

import java.math.BigDecimal;

public final class DishItem
{
	public String code;
	public String name;
	public String key;
	public String remark;
	/** 菜品的类型 */
	public ChangeType type;
	/** 菜品的价格 */
	public BigDecimal price;
	/** 菜品的数量 */
	public Integer count;
	/** 菜品的排序索引 */
	public Integer sortIndex;
	public String note;
	
	/**
	 * -1 means no combo group. AddDishClick uses this value as an index into the meal's options.
	 */
	public int groupIndex = -1;
	
	public final DishItem copy()
	{
		DishItem item = new DishItem();
		item.code = this.code;
		item.name = this.name;
		item.key = this.key;
		item.remark = this.remark;
		item.count = this.count;
		item.sortIndex = this.sortIndex;
		item.price = this.price;
		item.note = this.note;
		item.type = this.type;
		item.groupIndex = this.groupIndex;
		return item;
	}
	
	public final boolean equals(final Object obj)
	{
		boolean result = false;
		if (obj instanceof DishItem)
		{
			DishItem other = (DishItem)obj;
			// Only type, key and name are compared, so lines that differ in count, price, code or
			// note are still equal; the click handlers rely on this to find the line to update.
			result = (other.type == this.type) && same(other.key, this.key) && 
					same(other.name, this.name);
		}
		return result;
	}
	
	private static boolean same(final String a, final String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
