/*
 * Shared string and number constants used across the module.
 */
package com.calnelor.coop.mix.common;

public class CoopMixConstants {

    /** 请求来源 */
    public static final String REQUEST_SOURCE = "90";

    /** 备用请求来源 */
    public static final String REQUEST_SOURCE_BAK = "cooperate";

    /**
     * Zero as a string, kept apart from the int NUMBER_ZERO below.
     */
    public static final String STR_ZERO = "0";

    /** 英文逗号 */
    public static final String COMMA = ",";

    public static final String PERCENTAGE_SIGN = "%";


    public static final int NUMBER_ZERO = 0;
    public static final int NUMBER_ONE = 1;
    public static final int NUMBER_TWO = 2;

    /**
     * Switch settings are compared as the text values "open" and "close".
     */
    public static final String SWITCH_ON = "open";

    public static final String SWITCH_OFF = "close";

}
