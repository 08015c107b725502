package com.lanlavel.douhua.ui.mine;

import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout and injects des from these annotations, so the empty lifecycle hooks
 * below need no setup.
 */
@ContentView(R.layout.activity_copyright)
public class CopyrightActivity extends TempTitleBarActivity {

    @ViewInject(R.id.des)
    private TextView des;

    @Override
    protected void init() {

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
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {

        // Base title bar setup runs first; the title is then set on that bar.
        super.initTitleBar();

        getTitlebar().setTitle("版权说明");
    }
}
