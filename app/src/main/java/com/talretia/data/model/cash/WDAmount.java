/*
 * Describes one withdrawal amount option, whose money stays text and whose mark type flags a
 * new-user exclusive.
 */
package com.talretia.data.model.cash;

import java.io.Serializable;

public class WDAmount implements Serializable {

    private String money;
    private String mark_type;


    public String getMoney() {
        return money;
    }

    public boolean isNewExclusive(){
        //"mark_type": 提示类型（1常规，2新手专享
        return "2".equals(mark_type);
    }

}
