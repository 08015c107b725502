/*
 * Hosts two ranking lists in a ViewPager, page 0 for this week and page 1 for last month, with two
 * text tabs above them and two buttons that open other screens. operationUI builds the pager and
 * highlights tab 0. After that, the highlight follows both tab clicks, which also move the pager,
 * and swipes, which reach sellectMenu through mPageListener. The task and apply buttons open their
 * screens only for a logged-in user and otherwise open the login screen.
 */
package com.lanlavel.douhua.ui.modul2.RankingList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.drawer.ApplyDrawerActivity;
import com.lanlavel.douhua.ui.mine.invite.SignNewActivity;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class BillRankfFragment extends TempSupportFragment implements View.OnClickListener{

  private IWXAPI mWXapi;
  private ImageView do_task_bt;//做任务按钮
  private ImageView do_apply_bt;//提现按钮
  private TextView week_rank;
  private TextView month_rank;
  private ViewPager myviewpager;
  private List<Fragment> mFragments;
  @Override
  protected void init() {


  }

  @Override
  protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_bill_rank, container, false);
    return view;
  }

  @Override
  protected void findViews(View view) {
    do_task_bt = (ImageView) view.findViewById(R.id.do_task_bt);
    do_apply_bt = (ImageView)view.findViewById(R.id.do_apply_bt);
    week_rank = (TextView)view.findViewById(R.id.week_rank);
    month_rank = (TextView)view.findViewById(R.id.month_rank);
    myviewpager = (ViewPager)view.findViewById(R.id.myviewpager);
    // When OnlineConfigUtil.checkModeVersion returns true, the task button is hidden, so its click
    // case cannot be reached.
    if(OnlineConfigUtil.checkModeVersion()){
      do_task_bt.setVisibility(View.GONE);
    }
  }

  @Override
  protected void setListeners() {
    do_task_bt.setOnClickListener(this);
    do_apply_bt.setOnClickListener(this);
    week_rank.setOnClickListener(this);
    month_rank.setOnClickListener(this);
  }

  @Override
  protected void operationUI() {
    initFragment();

  }

  @Override
  protected void findExtras(Bundle savedInstanceState) {

  }

  @Override
  protected void clearMemory() {

  }

  /***
   * 加载界面的fragment
   */
  private void initFragment(){
    initViewPager();
    sellectMenu(0);
  }

  private void initViewPager(){
    mFragments = new ArrayList<>();
    // Each list's tag is set before it is added to the pager, because the list reads the tag when
    // its first request starts. Index 0 gets tag 0 and index 1 gets tag 1, matching the tab
    // indices.
    BillRankListFragment thisWeakRankFragment = new BillRankListFragment();
    thisWeakRankFragment.setTag(0);
    BillRankListFragment thisMonthFragment = new BillRankListFragment();
    thisMonthFragment.setTag(1);
    mFragments.add(thisWeakRankFragment);
    mFragments.add(thisMonthFragment);
    // The child fragment manager ties the list fragments to this fragment's lifecycle rather than
    // the activity's.
    MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
    // setFragments must come before setAdapter, because the pager then calls getCount, which reads
    // the list.
    myViewPagerAdapter.setFragments(mFragments);
    myviewpager.setAdapter(myViewPagerAdapter);
    myviewpager.addOnPageChangeListener(mPageListener);
  }

  /**
   * Indices 0 and 1 move the highlight between the tabs. The selected tab gets its drawable and
   * white text, and the other gets no background and 0xFFFF5C93 text. Any other index changes
   * nothing.
   */
  private void sellectMenu(int index){
    if(index == 0){
      week_rank.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rank_bt_l_bg));
      month_rank.setBackground(null);
      week_rank.setTextColor(Color.WHITE);
      month_rank.setTextColor(0xFFFF5C93);
    }else if(index == 1){
      week_rank.setBackground(null);
      month_rank.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rank_bt_r_bg));
      week_rank.setTextColor(0xFFFF5C93);
      month_rank.setTextColor(Color.WHITE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.do_task_bt://做任务
         // Without a login, the user is sent to the login screen instead of the task screen.
         if(LoginHelperUtil.isLogined()){
           Intent intentTask = new Intent(getContext(), SignNewActivity.class);
           startActivity(intentTask);
         }else{
           startActivity(new Intent(getContext(), LoginActivity.class));
         }
           break;
      case R.id.do_apply_bt://申请提现
          if(LoginHelperUtil.isLogined()){
              startActivity(new Intent(getContext(), ApplyDrawerActivity.class));
          }else{
              startActivity(new Intent(getContext(), LoginActivity.class));
          }
          break;
      case R.id.week_rank:
        // A tab click sets the highlight directly and moves the pager. If the page actually
        // changes, onPageSelected applies the same highlight again.
        sellectMenu(0);
        myviewpager.setCurrentItem(0);
        break;
      case R.id.month_rank:
        sellectMenu(1);
        myviewpager.setCurrentItem(1);
        break;
    }
  }

  /**
   * Serves the fragments from the list passed to setFragments, in list order. As a
   * FragmentStatePagerAdapter, it may destroy pages that are out of view and save their state.
   */
  public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mViews;

    public MyViewPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public void setFragments(List<Fragment> views) {
      mViews = views;
    }

    @Override
    public Fragment getItem(int position) {
      return mViews.get(position);
    }

    @Override
    public int getCount() {
      return mViews.size();
    }
  }

  private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      // Keeps the tab highlight in step when the user swipes between the two lists.
      sellectMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };
}
