/*
 * Pairs a PacData and a ProData with a type String, all set and read through plain accessors;
 * either reference may stay null.
 */
package com.cydevia.data;

public class PacAndProData {

	private PacData pacData;
	private ProData proData;
	//套餐类型
	private String type;
	public PacData getPacData() {
		return pacData;
	}
	public void setPacData(PacData pacData) {
		this.pacData = pacData;
	}
	public ProData getProData() {
		return proData;
	}
	public void setProData(ProData proData) {
		this.proData = proData;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
