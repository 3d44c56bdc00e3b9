package com.bralarel.lib.webservice.request;

/**
 * Plain data holder for one cooking option: id, text, amount and price.
 */
public class CookWayMDL {
	
	private String CookWayID;	
	private String CookWayTxt;
	private float CookWayAmount;
	private float CookWayPrice;
	
	/**
	 * @return the cookWayID
	 */
	public String getCookWayID() {
		return CookWayID;
	}
	/**
	 * @param cookWayID the cookWayID to set
	 */
	public void setCookWayID(String cookWayID) {
		CookWayID = cookWayID;
	}
	/**
	 * @return the cookWayTxt
	 */
	public String getCookWayTxt() {
		return CookWayTxt;
	}
	/**
	 * @param cookWayTxt the cookWayTxt to set
	 */
	public void setCookWayTxt(String cookWayTxt) {
		CookWayTxt = cookWayTxt;
	}
	/**
	 * @return the cookWayAmount
	 */
	public float getCookWayAmount() {
		return CookWayAmount;
	}
	/**
	 * @param cookWayAmount the cookWayAmount to set
	 */
	public void setCookWayAmount(float cookWayAmount) {
		CookWayAmount = cookWayAmount;
	}
	/**
	 * @return the cookWayPrice
	 */
	public float getCookWayPrice() {
		return CookWayPrice;
	}
	/**
	 * @param cookWayPrice the cookWayPrice to set
	 */
	public void setCookWayPrice(float cookWayPrice) {
		CookWayPrice = cookWayPrice;
	}

	
	
}
