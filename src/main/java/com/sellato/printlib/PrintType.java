/*
 * Printer connection kinds that PrintUtils.getPrintType chooses from the device model.
 */
package com.sellato.printlib;

public enum PrintType
{
	PRINT_TYPE_NONE(0),
	PRINT_TYPE_BT(1),
	PRINT_TYPE_SP(2),
	PRINT_TYPE_SPN(3);
	
	private PrintType(int type){
		this.type = type;
	}
	
	private int type = 0;
	
}
