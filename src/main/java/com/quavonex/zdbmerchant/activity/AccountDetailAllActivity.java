/*
 * Reuses the today screen unchanged: only the title differs, and it sends timeType 2, which the
 * parent documents as all records.
 */
package com.quavonex.zdbmerchant.activity;

/**
 * 全部交易明细：与当日交易明细相同，列出全部记录
 */
public class AccountDetailAllActivity extends AccountDetailTodayActivity {

    @Override
    protected String getTitleText() {
        return "全部交易明细";
    }

    @Override
    protected int getTimeType() {
        return 2;
    }
}
