package com.belrofen.OfficeJerk.model;

import java.util.Map;

/**
 * Holds data for buttons:
 * Skin Up and Down states
 *
 */
public class ButtonData {
	public String upSkin;
	public String downSkin;
	
	/**
	 * Data keys are btnSkin and btnSkinDown; either one missing leaves that skin null.
	 */
	public ButtonData(Map<String, Object> dict) {
		upSkin = (String)dict.get("btnSkin");
		downSkin = (String)dict.get("btnSkinDown");
	}
}
