/*
 * Turns a server reply into a code and message that the reporters branch on. If the JSON is
 * malformed, the returned object keeps only the fields read before the failure.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空数据
 *
 */
public class EmptyInfo extends BaseModel {

	private String info;
	
	
	public static EmptyInfo parse(String json) {
		
		EmptyInfo info = new EmptyInfo();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			// getInt throws when "code" is absent, so the message is then left unset as well.
			int code = jsonObject.getInt("code");
				
			info.setCode(code);
				
			String message = jsonObject.getString("msg");
			info.setMessage(message);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}


	public String getInfo() {
		return info;
	}


	public void setInfo(String info) {
		this.info = info;
	}
}
