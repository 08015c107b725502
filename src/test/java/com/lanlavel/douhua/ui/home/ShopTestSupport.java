package com.lanlavel.douhua.ui.home;

import android.view.View;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import stubserver.BackendServer;
import stubserver.Store.User;

/** What the shop tests share: signing a seed user in, and laying out a list so its rows exist. */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /** Signs the seed user in as a login would: a server-side token, kept by the app's LoginHelperUtil. */
    public static User signIn(BackendServer server, String userid) {
        User u = server.store.users.get(userid);
        u.token = "test-token-" + userid;
        LoginBean bean = new LoginBean();
        bean.setUserid(u.userid);
        bean.setToken(u.token);
        LoginHelperUtil.saveLoginData(bean);
        return u;
    }

    /** Measures and lays a view out at phone size, so lists bind their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }
}
