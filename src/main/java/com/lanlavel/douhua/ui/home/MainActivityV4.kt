/*
 * Shows a horizontal, page-by-page list of home items fetched from the server, a row of buttons
 * that open other screens, and the first-run dialogs. setLayoutView picks between the agreement
 * dialog (when the "logined" preference is empty) and an immediate version check. operationUI then
 * hands the launch intent to LanlavelMarket's wake-up handling, binds a clipboard invite code for
 * logged-in users and loads the first page. mPageNum is shared by loadMore and the request
 * callbacks: it is raised before each request and lowered again when a later page comes back empty
 * or fails. getAdapterImp binds each item and wires its clicks to a profile screen or a detail
 * screen.
 */
package com.lanlavel.douhua.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.graphics.Typeface
import android.widget.TextView

import com.lanlavel.douhua.R
import com.lanlavel.douhua.base.activity.TempFragmentActivity
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity
import com.lanlavel.douhua.ui.kuolie.VideoKuolieDetailActivity
import com.lanlavel.douhua.ui.mine.MineActivity
import com.lanlavel.douhua.ui.modul2.RankingList.RankListActivity
import com.lanlavel.douhua.utils.code.ClipBoardUtil
import com.lanlavel.gmimlib.uikit.uiobserver.OnUnreadCountChangeListener
import com.lanlavel.gumanmarketlibrary.LanlavelMarket
import com.lanlavel.gumanmarketlibrary.listener.AppWakeUpListener
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp
import com.ixrorel.appframe.cache.ACache
import com.ixrorel.appframe.utils.StatusBarUtil
import com.ixrorel.middleware.net.MyHttpManagerMiddle
import com.ixrorel.middleware.net.bean.ResponseMessage
import com.ixrorel.middleware.utils.SoftwareUpdate.SoftwareUpdateUtil
import com.ixrorel.middleware.utils.login.LoginHelperUtil
import com.ixrorel.middleware.utils.net.NetParamtProvider
import com.ixrorel.middleware.utils.number.NumberUtil
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil
import com.ixrorel.middleware.utils.time.TimeUtil
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog
import com.ixrorel.middleware.view.MyToast
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1
import com.ixrorel.uilib.widget.dialog.AgreeDialog
import com.google.gson.reflect.TypeToken
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity
import com.lanlavel.douhua.ui.kuolie.KuolieHomeActivity

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_home_v4.*

class MainActivityV4 : TempFragmentActivity() , OnUnreadCountChangeListener {
    // Receives unread counts in onUnreadCountChanged; while it is null those updates are dropped.
    private var fragment: UILib_MainFragment_v1? = null

    // Sent as pageSize on every list request.
    private val PAGESIZE = 6
    // Page index the list starts from; mPageNum begins here, so the first request asks for page 0.
    private var START_PAGE_NUM = 0
    // Page index of the latest list request. After two refresh taps it is 2; if page 2 comes back
    // empty it drops to 1, so the next tap asks for page 2 again.
    private var mPageNum = START_PAGE_NUM
    // Holds the list data and builds the RecyclerView adapter from getAdapterImp; each non-empty
    // page is fed in through updateDataFromServer.
    private val mAdapterViewContent = AdapterRecyclerViewContent(this,HomeListBean::class.java)

    // Starts at zero, so the first back press is always more than 2000 ms later and only shows the
    // exit hint.
    private var firstTime: Long = 0 //第一次按返回
    private var lastTageNum = 0

    // Both dialogs are created on first use and reused on later calls.
    private var mAgreeDialog: AgreeDialog? = null
    private var mNoticeWarnDialog: TwoBtWarnDialog? = null

    override fun init() {
        val linearLayoutManager = LinearLayoutManager(this)
        // Items scroll sideways, matching the horizontal item layout.
        linearLayoutManager.orientation= LinearLayoutManager.HORIZONTAL
        recycler_View.layoutManager = linearLayoutManager
        recycler_View.adapter = mAdapterViewContent.getBaseAdapter(getAdapterImp())
    }

    override fun setLayoutView() {
        setContentView(R.layout.activity_home_v4)
        // On KitKat and above, when the Flyme light-mode call returns false, the status bar is
        // made transparent with light-mode icons; otherwise it takes the theme color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(window, false)){
            StatusBarUtil.setColor(this, resources.getColor(R.color.transparent), 0)
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true)
        }else{
            StatusBarUtil.setColor(this, resources.getColor(R.color.theme_color), 0)
        }

        // An empty "logined" value means the agreement has not been accepted yet, so the version
        // check is deferred to the dialog's OnSure instead of running here.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString("logined"))){
            showAgreeDialog()
        }else{
            //启动APP查看版本更新
            val softwareUpdateUtil = SoftwareUpdateUtil(this, false)
            softwareUpdateUtil.getServerVersionCode()
        }
    }

    override fun findViews() {
    }

    override fun setListeners() {

        // Each button starts its screen with an explicit intent and no extras.
        kuolie_bt.setOnClickListener() {
            val intent  = Intent()
            intent.setClass(this, KuolieHomeActivity::class.java)
            startActivity(intent)
        }

        tool_bt.setOnClickListener {
            val intent  = Intent()
            intent.setClass(this,ToolHomeActivity::class.java)
            startActivity(intent)
        }

        mine_bt.setOnClickListener() {
            val intent  = Intent()
            intent.setClass(this, MineActivity::class.java)
            startActivity(intent)
        }

        role_bt.setOnClickListener() {
            val intent  = Intent()
            intent.setClass(this, ShouhuiMallActivity::class.java)
            startActivity(intent)
        }

        rank_bt.setOnClickListener() {
            val intent  = Intent()
            intent.setClass(this, RankListActivity::class.java)
            startActivity(intent)
        }

        // Refresh asks for the next page rather than reloading page 0.
        refresh_bt.setOnClickListener(){
            loadMore()
        }
    }

    override fun operationUI() {
        // onNewIntent repeats this call so intents delivered to an already running instance are
        // handled too.
        LanlavelMarket.getWakeUp(intent,mAppWakeUpListener)

        // The invite code is bound only for logged-in users and only when the clipboard yields a
        // non-empty code.
        if (LoginHelperUtil.isLogined()){
            val invaterCode = ClipBoardUtil.getInviteCode(this)
            if (!TextUtils.isEmpty(invaterCode)){
                bindInvateCode(invaterCode)
            }
        }

        // Uses the current mPageNum, which is START_PAGE_NUM on first display.
        loadData()
    }

    override fun findExtras() {
    }

    override fun clearMemory() {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LanlavelMarket.getWakeUp(intent,mAppWakeUpListener)
    }

    private fun showAgreeDialog(){
        if(mAgreeDialog == null){
            mAgreeDialog = AgreeDialog()
        }
        // The listener is set again on every call, so a reused dialog always reports to this
        // activity.
        mAgreeDialog!!.setOnClickBtListner(object : AgreeDialog.OnClickBtListner{

            // Accepting runs the deferred version check, then asks about notifications unless
            // "noticed" was stored earlier.
            override fun OnSure() {
                //启动APP查看版本更新
                val softwareUpdateUtil = SoftwareUpdateUtil(this@MainActivityV4, false)
                softwareUpdateUtil.getServerVersionCode()

                //判断通知权限是否开启，如果未开启则提醒去开启.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this@MainActivityV4).getString("noticed"))){
                    checkNotice()
                }
            }

            // Declining the agreement closes the activity.
            override fun OnCancle() {
                finish()
            }

        })

        try {
            // When the dialog is already added it is removed first, so show does not add the same
            // fragment twice; any exception is logged and the dialog is skipped.
            if(!mAgreeDialog!!.isAdded){
                mAgreeDialog!!.show(supportFragmentManager,"dialog")
            }else{
                supportFragmentManager.beginTransaction().remove(mAgreeDialog!!).commit()
                mAgreeDialog!!.show(supportFragmentManager,"dialog")
            }
        } catch (e: Exception){
            Log.e("","在onSavedInstanceState调用后调用show导致错误")
        }
    }

    private fun checkNotice(){
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // Reports whether the user has blocked notifications for this app; the warning appears
        // only when they are off.
        val isOpened = notificationManagerCompat.areNotificationsEnabled()
        if(!isOpened){
            showNoticeWarnDialog()
        }
    }

    private fun showNoticeWarnDialog(){
        if(mNoticeWarnDialog == null){
            // Text and listener are set only when the dialog is first built.
            mNoticeWarnDialog = TwoBtWarnDialog()
            mNoticeWarnDialog!!.setWarn_content(resources.getString(R.string.notice_warn))
            mNoticeWarnDialog!!.setSureTxt("去打开")
            mNoticeWarnDialog!!.setCancleTxt("取消")
            mNoticeWarnDialog!!.setOnClickBtListner(object : TwoBtWarnDialog.OnClickBtListner{
                override fun OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(this@MainActivityV4)
                    // Both buttons store "noticed" = "1", so the agreement flow skips checkNotice
                    // from then on.
                    SharedPreferencesUtil.getInstance(this@MainActivityV4).putString("noticed","1")
                }

                override fun OnCancle() {
                    SharedPreferencesUtil.getInstance(this@MainActivityV4).putString("noticed","1")
                }

            })
        }

        // Same remove-then-show step as the agreement dialog, but without a try block around it.
        if (!mNoticeWarnDialog!!.isAdded){
            mNoticeWarnDialog!!.show(supportFragmentManager,"mNoticeWarnDialog")
        }else{
            supportFragmentManager.beginTransaction().remove(mNoticeWarnDialog!!).commit()
            mNoticeWarnDialog!!.show(supportFragmentManager,"mNoticeWarnDialog")
        }
    }

    // Posts a filtered article-list request for page mPageNum, PAGESIZE items per page.
    private fun loadData() {
        val url = "https://uc.backend.example/api/scontent/article/filterlist"
        val params = NetParamtProvider
            .getRequestParams(url)
        params.addBodyParameter("menuid", "222001")//动画扩列
        params.addBodyParameter("pageIndex", "" + mPageNum)
        params.addBodyParameter("pageSize", "" + PAGESIZE)
        MyHttpManagerMiddle.postHttpCode(params,"获取动画扩列列表接口：", object : MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>> {

            // Gives Gson the full generic type ResponseMessage<List<HomeListBean>>, which cannot
            // be recovered from the erased type at runtime.
            override fun getType(): Type {
                return object : TypeToken<ResponseMessage<List<HomeListBean>>>() {

                }.type
            }

            override fun onSuccess(statue: String, msg: String, listbean: List<HomeListBean>?) {
                // The status is compared with the success_code string resource; any other status
                // shows the server's message.
                if (resources.getString(R.string.success_code) == statue) {
                    if (listbean!!.isEmpty()) {
                        // An empty later page undoes the increment from loadMore, so the next tap
                        // retries the same index; an empty first page changes nothing.
                        if (mPageNum > 0) {
                            mPageNum--
                            MyToast.makeMyText(this@MainActivityV4, resources.getString(R.string.loadmore_nodata_warnning))
                        } else if (mPageNum == 0)
                        {
                        }
                    } else {
                        // Only non-empty pages reach the adapter content.
                        mAdapterViewContent.updateDataFromServer(listbean)
                    }
                } else
                    MyToast.makeMyText(this@MainActivityV4, msg)
            }

            override fun onError(ex: Throwable) {
                dismissWaitDialog()
                // A failure undoes the increment, e.g. a failed request for page 3 leaves mPageNum
                // at 2; page 0 is never taken below zero.
                if (mPageNum > 0) {
                    mPageNum--
                }
                MyToast.makeMyText(this@MainActivityV4,"网络访问失败")
            }

            override fun onCancelled(ex: String) {
            }

            override fun onWaiting() {

            }

            override fun onStarted() {

            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {

            }

        })
    }

    fun loadMore() {
        // Incremented before loadData so the request carries the new index; the callbacks step it
        // back on failure.
        mPageNum ++
        loadData()
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val secondTime = System.currentTimeMillis()
                // Presses at t=10000 and t=11500 are 1500 ms apart, so the second one exits; a
                // press at t=13000 after that first one only shows the hint again. Both paths
                // return true, so the key is consumed.
                return if (secondTime - firstTime > 2000) {
                    MyToast.makeMyText(this, "再按一次就退出了")
                    firstTime = secondTime
                    true
                } else {
                    this.onBackPressed()
                    true
                }
            }
            else -> return super.onKeyUp(keyCode, event)
        }
    }

    //封装适配器
    private fun  getAdapterImp(): MultiRecyclerViewQuickAdapterImp<HomeListBean> {
        return object : MultiRecyclerViewQuickAdapterImp<HomeListBean> {
            override fun getBaseItemResource(): IntArray {
                // Only one item layout is registered, and only the view type 0 branch binds
                // anything.
                return intArrayOf(R.layout.home_videokuolie_list_item)
            }

            override fun convert(holder: MultiRecyclerViewHolder, item: HomeListBean, position: Int, viewtype: Int) {
                // Any exception while binding is swallowed, leaving that item partly bound.
                try {
                    when (viewtype) {
                        0 -> {      //视频扩列 item

                            val nickname = holder.getView(R.id.nickname) as TextView
                            val title_tv = holder.getView(R.id.title_tv) as TextView
                            val like = holder.getView(R.id.like) as TextView
                            val comment = holder.getView(R.id.comment) as TextView
                            // The font is loaded from assets on each bind and applied to the four
                            // text views above.
                            val customFont = Typeface.createFromAsset(assets, "fonts/fmsn.ttf")
                            nickname.typeface = customFont
                            title_tv.typeface = customFont
                            like.typeface = customFont
                            comment.typeface = customFont

                            holder.setImageUrl(R.id.thumb_img, item.poster, R.mipmap.default_image)
                            holder.setImageUrl(R.id.head_icon, item.photo, R.mipmap.middle_default_head_image)
                            holder.setText(R.id.nickname, item.nick)
                            // The friendly time is shown after a " . " separator.
                            holder.setText(R.id.time_tv," . " + TimeUtil.getFriendlyTime(item.createTime))

                            // Only "w" shows the female icon; any other value, null included,
                            // shows the male icon.
                            if ("w" == item.gender)
                                holder.setImageResource(R.id.sex_iv, R.mipmap.female)
                            else
                                holder.setImageResource(R.id.sex_iv, R.mipmap.male)

                            holder.setText(R.id.title_tv, item.title)
                            // Like and comment counts go through NumberUtil's friendly formatting.
                            holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.agreect))
                            holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.reviewct))

                            //楼主信息条目点击事件
                            holder.getView<View>(R.id.louzhu_baseinfo).setOnClickListener{
                                val intent = Intent(this@MainActivityV4, PersonalActivity::class.java)
                                // The item's creator is passed as "userid" to the profile screen.
                                intent.putExtra("userid", item.creator)
                                startActivity(intent)
                            }

                            //整个条目点击事件，跳转到详情页面
                            holder.getView<View>(R.id.container).setOnClickListener{
                                val intent  = Intent()
                                intent.setClass(this@MainActivityV4, VideoKuolieDetailActivity::class.java)
                                intent.putExtra("articleid",item.articleid)
                                // Positions 0 to 3 give page 0; position 9 gives page 2.
                                intent.putExtra("pageNum",position/4)     //下标除以4
                                // Tells the detail screen it was opened from this list.
                                intent.putExtra("fromehome",true)
                                startActivity(intent)
                            }
                        }
                    }
                }catch (e: Exception){

                }
            }

        }
    }

    // Passed to getWakeUp both on launch and in onNewIntent.
    private val mAppWakeUpListener = AppWakeUpListener {
        //拉起事件不做处理
    };

    private fun checkCommented() {
        // "openNum" and "isCommented" are read from ACache as strings; an empty "openNum" is
        // stored as "1" instead of showing anything.
        val numTxt = ACache.get(this).getAsString("openNum")
        val isCommented = ACache.get(this).getAsString("isCommented")
        if (!TextUtils.isEmpty(numTxt)) {
            val num = Integer.parseInt(numTxt)
            // With "openNum" = "1", num + 1 is 2, so the dialog is shown unless "isCommented" is
            // "1".
            if (num + 1 >= 2 && "1" != isCommented) {    //程序不是第一次打开且未点过评论才弹出来评论弹窗
                if (mCommentDialog == null) {
                    mCommentDialog = TwoBtWarnDialog()
                    mCommentDialog?.setWarn_content("您的建议是我们进步的动力，给个好评吧！")
                    mCommentDialog?.setCancleTxt("我要吐槽")
                    mCommentDialog?.setSureTxt("马上好评 ")
                    mCommentDialog?.setSureTxColor(R.color.colorPrimary)
                    mCommentDialog?.setOnClickBtListner(object :TwoBtWarnDialog.OnClickBtListner{
                        override fun OnSure() {
                            go2Comment()
                            // Only the positive button stores "isCommented", so after a cancel the
                            // dialog can appear again.
                            ACache.get(this@MainActivityV4).put("isCommented","1")
                        }

                        override fun OnCancle() {
                            MyToast.makeMyText(this@MainActivityV4,"您的建议是我们进步的动力，感谢您的反馈")
                        }

                    })
                }

                if(!mCommentDialog!!.isAdded){
                    mCommentDialog!!.show(supportFragmentManager,"TwoBtWarnDialog")
                }else{
                    supportFragmentManager.beginTransaction().remove(mCommentDialog!!).commit()
                    mCommentDialog!!.show(supportFragmentManager,"CommentDialog")
                }
            }
        }else{
            ACache.get(this).put("openNum","1")    //第一次打开置为1
        }
    }

    private var mCommentDialog: TwoBtWarnDialog? = null

    //对自身软件评论
    private fun go2Comment(){
        try {
            // The market: scheme asks an installed store app for this package's details page.
            val uri = Uri.parse("market://details?id=" + this.packageName);
            val intent = Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no app to handle the URI this throws, and the catch shows a toast instead.
            startActivity(intent);
        } catch (e: Exception) {
            MyToast.makeMyText(this,"请先安装相关应用市场");
            e.printStackTrace();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is forwarded to LoginHelperUtil; other results are ignored here.
        if (requestCode == 11101) {    //QQ登录请求码
            LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onUnreadCountChanged(count: Int) {
        // Passes the new count to the fragment when it has been set.
        fragment?.freshUnRedNum(count)
    }

    private fun bindInvateCode(code: String) {
        val url = "https://uc.backend.example/api/smarket/rebate/bindmeminfo"
        val params = NetParamtProvider
                .getRequestParams(url)
        // The invite code is posted as "mcode".
        params.addBodyParameter("mcode", code)
        MyHttpManagerMiddle.postHttpCode(params,"绑定师傅邀请码接口：", object : MyHttpManagerMiddle.ResultProgressCallback<String> {

            override fun getType(): Type {
                return object : TypeToken<ResponseMessage<String>>() {

                }.type
            }

            override fun onSuccess(statue: String, msg: String, listbean: String) {
                // Only a success status gives feedback; other statuses and network errors are
                // silent.
                if (resources.getString(R.string.success_code) == statue) {
                    MyToast.makeMyText(this@MainActivityV4, "邀请码绑定成功,开始做任务赚钱吧")
                }
            }

            override fun onError(ex: Throwable) {
            }

            override fun onCancelled(ex: String) {
            }

            override fun onWaiting() {

            }

            override fun onStarted() {

            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {

            }

        })
    }

}
