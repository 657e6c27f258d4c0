/*
 * Holds the table name, the column names that OperateRecents reads and writes by, and the CREATE
 * TABLE statement giving the table's schema.
 */
package com.sytenia.freecloudmusic.db;

public class RecentsInfo {
    //表名
    public static final String TAB_NAME="tab_account";
    //字段名称
    public static final String COL_ID="id";//ID
    public static final String COL_NAME="name";//名称
    public static final String COL_ARTIST="artist";//艺术家
    /**
     * Likes and plays are declared as text columns although they hold counts; OperateRecents
     * neither writes nor reads them.
     */
    public static final String COL_LIKES="likes";//喜爱数量
    public static final String COL_PLAYS="plays";//点击量
    public static final String COL_IMAGE="image";//图片
    //创建数据库表
    public static final String CREATE_TABLE="create table "+
            TAB_NAME + "(" + COL_ID + " text primary key, "
            + COL_NAME + " text, " + COL_ARTIST + " text, "
            + COL_LIKES + " text, " + COL_PLAYS + " text, "
            + COL_IMAGE + " text);";

}
