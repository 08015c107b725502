/*
 * Application subclass that starts xUtils once at process start, with xUtils debug mode turned
 * off.
 */
package com.ixrorel.middleware.global;

import android.app.Application;

import org.xutils.x;

/**
 * 中间件的基础Application：初始化xUtils，之后 x.app()/x.http()/x.view()/x.image()/x.getDb() 才能使用
 */
public class MiddleWareApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化xUtils
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }
}
