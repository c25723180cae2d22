/*
 * Holds one delivery address record as strings: its id, the owning member id, and the receiver's
 * name, phone and address text. The member id can only be set, not read back, since it has no
 * getter; the other four fields have both getter and setter.
 */
package com.cydevia.data;

/**
 * 收货地址
 */
public class AddressData {

	private String addressid;
	private String memberid;
	private String receivername;
	private String receiverphone;
	private String receiveraddress;

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getReceiverphone() {
		return receiverphone;
	}

	public void setReceiverphone(String receiverphone) {
		this.receiverphone = receiverphone;
	}

	public String getReceiveraddress() {
		return receiveraddress;
	}

	public void setReceiveraddress(String receiveraddress) {
		this.receiveraddress = receiveraddress;
	}
}
