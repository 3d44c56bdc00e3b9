package com.bralarel.apad.dialog2;

import java.util.List;
import java.util.Vector;

/**
 * 该类代表套餐选择分组
 * 
 */
public final class ComboGroup
{
	/** 分组名称 */
	public String name;
	/** 菜列表 */
	public List dishes = new Vector();
	/** 最小选择量 */
	public int minCount;
	/** 最大选择量 */
	public int maxCount;
}
