/*
 * Overrides seven TempTitleBarActivity hooks with empty bodies, so the screen sets no layout,
 * views, listeners, extras or initialisation of its own.
 */
package com.lanlavel.douhua.bdopen;

import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

public class SecondResultActivity extends TempTitleBarActivity {
    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void operationUI() {

    }
}
