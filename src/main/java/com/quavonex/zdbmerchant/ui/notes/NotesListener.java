/*
 * Receives the yesterday, today and all-time totals as decimal strings.
 */
package com.quavonex.zdbmerchant.ui.notes;

public interface NotesListener {
	public void getDate(String yes,String day,String all);
}
