/*
 * Two-page screen with a video fragment and a moon fragment, switched through an image-title strip
 * and a ViewPager. setLayoutView sets the layout and status bar. init then runs initTitle, which
 * sets up the strip, adds two image-title pairs and its line, and then calls initViewPager to
 * build the fragment list and adapter. A strip click moves the pager, and a page selection calls
 * back into the strip, so the two stay aligned by position index.
 */
package com.lanlavel.douhua.ui.kuolie

import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.lanlavel.douhua.R
import com.lanlavel.douhua.base.activity.TempFragmentActivity
import com.ixrorel.appframe.utils.StatusBarUtil
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollViewWithImage
import kotlinx.android.synthetic.main.activity_kuolie_home.*

class KuolieHomeActivity : TempFragmentActivity() {
    private var mFragments: List<Fragment>? = null
    override fun init() {
        initTitle()
    }

    override fun setLayoutView() {
        setContentView(R.layout.activity_kuolie_home)
        // On KitKat and above, when the Flyme call returns false, the bar goes transparent with
        // light mode, otherwise it takes theme_color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(window, false)) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.transparent), 0)
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true)
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.theme_color), 0)
        }
    }

    override fun findViews() {
    }

    override fun setListeners() {
        return_back.setOnClickListener { finish() }
    }

    override fun operationUI() {
    }

    override fun findExtras() {
    }

    override fun clearMemory() {
    }

    private fun initTitle() {
        menu_hori_view!!.setLineColor(R.drawable.douhua_menu_focus_bg)
        menu_hori_view!!.setOnMenuItemClickListener(object : MyHorizontalScrollViewWithImage.OnMenuItemClickListener {
            override fun onClick(pos: Int) {
                // Passing false jumps straight to the page with no smooth-scroll animation.
                myviewpager!!.setCurrentItem(pos, false)
            }
        })
        // menu and umenu pair up by index, and the loop bounds on menu.size, so umenu must be at
        // least as long as menu.
        val menu = arrayOf(R.mipmap.video_kuolie_title, R.mipmap.moon_kuolie_title)
        val umenu = arrayOf(R.mipmap.u_video_kuolie_title, R.mipmap.u_moon_kuolie_title)
        var i = 0
        val length = menu.size
        while (i < length) {
            menu_hori_view!!.addImageViewTitle(menu[i], umenu[i], this)
            i++
        }
        // Runs only after both titles are added.
        menu_hori_view!!.initLine()
        initViewPager()
    }

    fun getMFragments(): List<Fragment>? {
        return mFragments
    }

    // This replaces only the activity's list; the adapter's mViews keeps the list set in
    // initViewPager, while onPageSelected reads through getMFragments.
    fun setMFragments(mFragments: List<Fragment>?) {
        this.mFragments = mFragments
    }

    private fun initViewPager() {
        mFragments = ArrayList()

        val bbsFragment: Fragment =VideoKuolieFragment()
        val wallpaperFragment = MoonKuolieFragment()
        // The order fixes the positions: video at 0 and moon at 1, which the casts in
        // onPageSelected depend on.
        mFragments = mutableListOf(bbsFragment, wallpaperFragment)

        val mgr = supportFragmentManager
        val myAdapter = MyViewPagerAdapter(mgr)
        // getItem and getCount dereference mViews with !!, so it is set before the adapter reaches
        // the pager.
        myAdapter.mViews = mFragments
        myviewpager!!.adapter = myAdapter
        myviewpager!!.addOnPageChangeListener(mPageListener)
    }

    // Serves the prebuilt fragment instances by position instead of creating new ones in getItem.
    inner class MyViewPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        var mViews: List<Fragment>? = null
        fun setFragments(views: List<Fragment>) {
            mViews = views

        }

        override fun getItem(position: Int): Fragment {
            return mViews!!.get(position)

        }

        override fun getCount(): Int {
            return mViews!!.size
        }

    }

    // As a property initializer this runs during construction, so the listener exists before
    // initViewPager registers it.
    private val mPageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            menu_hori_view!!.setPagerChangeListenerToTextView(position)
            // With fewer than two fragments, or a different order, these get and cast calls throw.
            val videoFragment = getMFragments()?.get(0) as  VideoKuolieFragment
            val moonFragment = getMFragments()?.get(1) as  MoonKuolieFragment
        }

    }
}
