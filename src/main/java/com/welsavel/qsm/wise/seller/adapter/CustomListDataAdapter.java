/*
 * Holds the map keys used to read client id, name and rank from client list rows.
 */
package com.welsavel.qsm.wise.seller.adapter;

/**
 * 客户列表数据的字段名
 */
public class CustomListDataAdapter {
    public static String PARAM_CustomId = "ClientId";
    public static String PARAM_CustomName = "ClientName";
    public static String PARAM_CustomRank = "ClientRank";
}
