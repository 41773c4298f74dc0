/*
 * A membership grade plan with read-only fields. It can be built by hand from a grade and money,
 * or filled from the member list response.
 */
package com.quavonex.zdbmerchant.model;

import java.io.Serializable;

/**
 * 会员等级方案（member/memberList.do 的 result.list[]）
 */
public class Members implements Serializable {
    private static final long serialVersionUID = 1L;
    private int grade;
    private int effectiveTime;
    private String money;
    private String name;

    /**
     * Objects built through this constructor leave effectiveTime at 0 and name null.
     */
    public Members(int grade, String money) {
        this.grade = grade;
        this.money = money;
    }

    public int getGrade() {
        return grade;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

}
