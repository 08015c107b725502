package com.lanlavel.douhua.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** For the wallet, invite and task tests: a signed-in user, and the texts a list shows. */
public final class WalletTestSupport {
    private WalletTestSupport() {
    }

    /** Signs the user in as the login screen leaves it: a fresh token on the server, the login data saved. */
    public static void logIn(Store.User user) {
        user.token = "t-" + user.userid + "-" + System.nanoTime();
        LoginBean bean = new LoginBean();
        bean.setUserid(user.userid);
        bean.setToken(user.token);
        bean.setMobile(user.mobile);
        bean.setMd5password(user.password);
        bean.setBind_account_type("Mobile");
        LoginHelperUtil.saveLoginData(bean);
    }

    /** The text of view id in each shown row of the list, top to bottom (the list is laid out tall enough for all). */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
