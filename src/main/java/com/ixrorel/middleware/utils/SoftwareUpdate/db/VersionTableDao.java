/*
 * Keeps only the latest update record in the shared MyDbManager database: updateData replaces
 * every VersionTable row with the given one, getData reads the first row back or null, and delete
 * empties the table.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate.db;

import com.ixrorel.middleware.db.MyDbManager;

import org.xutils.ex.DbException;

/**
 * 更新数据库 表
 */

public class VersionTableDao {

    /**
     * 更新数据
     * 删除之前保存的记录并保存新的记录
     * @param versionTable
     */
    public static void updateData(VersionTable versionTable){
        try {
            // Deleting first means a later getData sees only the new record; if the delete throws,
            // the save is skipped and the old rows stay.
            MyDbManager.getInstance().dbManager.delete(VersionTable.class);
            MyDbManager.getInstance().dbManager.save(versionTable);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //取出保存的最新数据
    public static VersionTable getData(){
        VersionTable versionTable=null;
        try {
            versionTable=MyDbManager.getInstance().dbManager.selector(VersionTable.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return versionTable;
    }

    /**
     * 删除数据
     */
    public static void delete(){
        try {
            MyDbManager.getInstance().dbManager.delete(VersionTable.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
