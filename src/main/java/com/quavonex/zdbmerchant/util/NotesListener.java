/*
 * Callback that receives a chosen start date, end date and a flag string.
 */
package com.quavonex.zdbmerchant.util;

public interface NotesListener {
	public void getDate(String startDate,String endDate,String flag);

}
