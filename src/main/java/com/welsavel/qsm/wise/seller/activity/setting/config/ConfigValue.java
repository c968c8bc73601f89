/*
 * Maps each setting option to the integer sent as ConfigValue; several constants share a number,
 * for example OPEN, ONE and ERASE_FEN all give 1.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

public enum ConfigValue {

    OPEN(1), CLOSE(0),//开、关
    ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4),//销售库存错误提醒

    ERASE_FEN(1), ERASE_DIME(2), ROUND_TO_DIME(3), ROUND_TO_YUAN(4);//抹分、抹角、四舍五入到角、四舍五入到元


    private int value;

    ConfigValue(int ConfigValue) {
        this.value = ConfigValue;
    }

    public int getValue() {
        return value;
    }
}
