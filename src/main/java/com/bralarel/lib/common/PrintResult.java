/*
 * Print outcomes that carry a message; each constant is a singleton, so setMessage changes the
 * message for every user.
 */
package com.bralarel.lib.common;

public enum PrintResult {

    SUCCESS, FAIL, BLUETOOTH_ERROR;

	public final PrintResult setMessage(String message){
       this.message = message;
       return this; 
    }
    
    private String message = "打印失败";
}
