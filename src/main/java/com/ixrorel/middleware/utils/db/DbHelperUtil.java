package com.ixrorel.middleware.utils.db;

import org.xutils.DbManager;

/**
 * 数据库配置：MyDbManager 通过 x.getDb(daoConfig) 打开中间件自己的数据库
 */
public class DbHelperUtil {

    /**
     * 数据库名和版本号
     */
    public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("middleware.db")
            .setDbVersion(1)
            .setAllowTransaction(true);
}
