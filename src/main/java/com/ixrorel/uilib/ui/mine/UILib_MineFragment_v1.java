/*
 * Shows the current user's avatar and mobile number above a three-column grid of menu entries, and
 * opens a login or logout screen when the header is tapped. The host supplies the menu list,
 * intents, layout id and item listener through setters before the view is built. operationUI
 * registers the fragment with the default EventBus and clearMemory unregisters it; in between,
 * login and logout events refresh the header. The adapter returned from getTypeAdapterImp binds
 * the grid cells, and a tap on a cell starts the item's own intent or else reports the position to
 * the listener.
 */
package com.ixrorel.uilib.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlavel.uilib.R;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.uilib.ui.mine.bean.MineMenuBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UILib_MineFragment_v1 extends BaseMiddleSupportFragment implements View.OnClickListener {
    private RelativeLayout logo_rl;
    private CircleImageView head_icon;
    private TextView phone;
    private RecyclerView recyclerview_type;
    /**
     * The login intent is used when no token exists and the logout intent when one does; either
     * may be null.
     */
    private Intent mLoginIntent;
    private Intent mLoginOutIntent;

    /**
     * -1 selects the default mine layout in onGetLayoutView.
     */
    private int mLayoutId = -1;
    private List<MineMenuBean> mMineMenuBeens;

    @Override
    protected void init() {
        // The adapter and list are set up only here, so a list passed to setMineMenuBeens after
        // init is stored but not shown.
        mAdapterRecyclerViewContent = new AdapterRecyclerViewContent<>(getActivity(), MineMenuBean.class);
        recyclerview_type.setAdapter(mAdapterRecyclerViewContent.getBaseAdapter(getTypeAdapterImp()));
        // With three columns, seven entries are laid out in rows of 3, 3 and 1.
        recyclerview_type.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapterRecyclerViewContent.updateDataFromServer(mMineMenuBeens);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        if (mLayoutId == -1) {
            mLayoutId = R.layout.uilib_mine_v1_fragment;
        }

        View view = inflater.inflate(mLayoutId, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        logo_rl = view.findViewById(R.id.logo_rl);
        head_icon = view.findViewById(R.id.head_icon);
        phone = view.findViewById(R.id.phone);
        recyclerview_type = view.findViewById(R.id.recyclerview_type);

    }

    @Override
    protected void setListeners() {
        logo_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Registration here is undone in clearMemory; registering the same subscriber twice
        // without unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
        initUi();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }

    private void initUi() {
        // Any exception while reading login data or starting the image load is swallowed, and the
        // header stays as it was.
        try {
            // When the user is not logged in nothing is changed, so the layout's own default text
            // and image stay.
            if (LoginHelperUtil.isLogined()) {
                LoginBean loginBean = LoginHelperUtil.getLoginData();
                phone.setText(loginBean.getMobile());
                // If the photo fails to load, the logged-out icon is shown instead.
                GlideApp.with(getActivity()).load(loginBean.getPhoto()).error(R.mipmap.uilib_user_loginout_icon).into(head_icon);
            }
        } catch (Exception e) {

        }
    }

    public void setLoginIntent(Intent loginIntent) {
        this.mLoginIntent = loginIntent;
    }

    public void setLoginOutIntent(Intent mLoginOutIntent) {
        this.mLoginOutIntent = mLoginOutIntent;
    }

    public void setLayoutId(int layoutid) {
        this.mLayoutId = layoutid;
    }

    public void setMineMenuBeens(List<MineMenuBean> mMineMenuBeens) {
        this.mMineMenuBeens = mMineMenuBeens;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logo_rl) {
            // A null or empty token opens login, and any other token opens logout. If the matching
            // intent is null nothing happens; for example, with no token and a null mLoginIntent
            // the logout branch is not taken either, because it needs a token.
            if (mLoginIntent != null && TextUtils.isEmpty(LoginHelperUtil.getToken())) {
                startActivity(mLoginIntent);
            } else if (mLoginOutIntent != null && !TextUtils.isEmpty(LoginHelperUtil.getToken())) {
                startActivity(mLoginOutIntent);
            }
        }

    }

    /**
     * Delivery happens on the main thread, so views can be touched directly; priority 1 puts this
     * subscriber ahead of priority-0 subscribers delivered on the same thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            // Operation types other than these two are ignored.
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGIN_SUCCESS:
                    initUi();
                    break;
                case LoginHelperUtil.LOGINOUT_SUCCESS:
                    phone.setText(getString(R.string.uilib_mine_pleaselogin));
                    // Resets the header to the logged-out state without reading any login data.
                    Glide.with(getActivity()).load(R.mipmap.uilib_user_loginout_icon).into(head_icon);
                    break;
            }
        }

    }

    private MultiRecyclerViewQuickAdapterImp<MineMenuBean> getTypeAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<MineMenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                // There is a single item layout, so convert handles only view type 0.
                int[] res = {R.layout.uilib_mine_v1_menu_item};
                return res;
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final MineMenuBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        TextView textView = (TextView) holder.getView(R.id.menu_name);
                        Drawable dr1 = getResources().getDrawable(item.getResid());
                        // setCompoundDrawables uses the drawable's current bounds, so they are set
                        // to its minimum size first; without them the icon would have no size.
                        dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
                        // The icon goes in the top slot, above the menu name.
                        textView.setCompoundDrawables(null, dr1, null, null);
                        textView.setText(item.getMenuName());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An item's own intent takes precedence, and the listener is used
                                // only for items without one.
                                if (item.getIntent() != null) {
                                    startActivity(item.getIntent());
                                } else {
                                    // The listener is read at tap time, so one set after the grid
                                    // is bound still receives clicks.
                                    if (mOnItemClickListener != null) {
                                        mOnItemClickListener.onItemClick(position);
                                    }
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    private AdapterRecyclerViewContent mAdapterRecyclerViewContent;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of a tapped item that has no intent.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
