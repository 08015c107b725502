/*
 * Singleton holding one xUtils DbManager opened with DbHelperUtil.daoConfig. The JVM initializes
 * the holder class only once, on the first call to getInstance.
 */
package com.ixrorel.middleware.db;

import com.ixrorel.middleware.utils.db.DbHelperUtil;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 我自己的数据库
 */
public class MyDbManager {

	public DbManager dbManager;

	private MyDbManager(){
		dbManager = x.getDb(DbHelperUtil.daoConfig);
	}

	/**
	 * 返回我自己的数据库管理器
	 * @return
	 */
	public static MyDbManager getInstance(){
		return MyDbManager.SingletonHolder.instance;
	}

	/**
	 * 单例辅助类
	 */
	private static class SingletonHolder{
		private static MyDbManager instance = new MyDbManager();
	}

}
