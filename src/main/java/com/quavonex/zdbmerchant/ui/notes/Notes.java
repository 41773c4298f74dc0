/*
 * Serializable bean for one record, filled by JsonUtils.toBean from each element of the server's
 * list; NoteAdapter shows its product name, time, nickname and face value, and NoteFragment uses
 * its id as the paging cursor.
 */
package com.quavonex.zdbmerchant.ui.notes;

import java.io.Serializable;

public class Notes implements Serializable {
	private int id;//订单id	
	private String mname;//商家名称	
	private String prname;//	商品名称
	private String consume_time;//	消费时间
	/**
	 * Kept as a string and shown as given after the currency sign.
	 */
	private String faceValue ;//金额	
	private String costPrice;//实付金额
	public String getPnick() {
		return pnick;
	}
	public void setPnick(String pnick) {
		this.pnick = pnick;
	}
	private String pnick;//用户昵称，为空时显示为匿名
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public String getPrname() {
		return prname;
	}
	public void setPrname(String prname) {
		this.prname = prname;
	}	
	public String getConsume_time() {
		return consume_time;
	}
	public void setConsume_time(String consume_time) {
		this.consume_time = consume_time;
	}
	public String getFaceValue() {
		return faceValue;
	}
	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}
	public String getCostPrice() {
		return costPrice;
	}
}
