/*
 * Holds the server addresses the app calls, as public static final strings, with no methods and no
 * other state. Four base fields name hosts, and each other field is either a base joined to a path
 * with + or a full address written out. Callers read a field and send their request to it, so the
 * class needs no setup or call order. Related endpoints are grouped by service module, and within
 * a group the path, not the field's name prefix, decides which server handler gets the call.
 */
package com.ixrorel.middleware.net;

/**
 * Every field is a compile-time constant expression, so Java copies its value into each class that
 * reads it; after changing a value here, recompile the callers too, or they keep the old string.
 */
public class NetConstants {
	/**
	 * This base already ends with an api segment, as BASE_URL1 and BASE_URL_AD do, so a path
	 * appended to any of the three must not start with another /api.
	 */
	public static final String BASE_URL = "https://web.example/api"; //网页用
	public static final String BASE_URL1 = "https://manage.example/api";  // common管理服务平台
	/**
	 * Unlike the other bases this one has no api segment, so every path joined to it in this class
	 * begins with /api/ itself; logout, for example, is this host followed by
	 * /api/auth/token/logout.
	 */
	public static final String BASE_URL_NEW = "https://user.example";// S（公共）模块用户中心跨模块接口唯用此指令
	public static final String BASE_URL_AD="https://promo.example/api";//商品推广、分销佣金

	/**
	 * The advert list and the Common group are built on BASE_URL1, whose value already carries the
	 * api segment; banners is that value followed by /common/banners alone.
	 */
	public static final String adlist = BASE_URL1 + "/adv1/advert/mlist";//广告

	/*Common模块*/
	//公共通用部分（轮播、升级等）
	public static final String getconfig = BASE_URL1 + "/common/getconfig";//获取配置
	public static final String banners = BASE_URL1 + "/common/banners";//轮播广告
	public static final String version = BASE_URL1 + "/common/version"; //版本升级
	/**
	 * The path ends in a fixed identifier segment written into the literal, so callers open one
	 * set page and cannot pick another through this field.
	 */
	public static final String downloadPage = BASE_URL1 + "/common/download/010000000009";//新版本下载
	/**
	 * This is a full image address built from no base, so changing a base constant never moves it.
	 */
	public static final String sharepic=  "http://img.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png";//分享图片
	//登录验证授权
	public static final String applogin = BASE_URL_NEW + "/api/auth/token/applogin";//系统登录授权
	public static final String altoken_authconcat = BASE_URL_NEW + "/api/auth/altoken/authconcat";//用户激活授权
	public static final String logout = BASE_URL_NEW + "/api/auth/token/logout";//退出
	//系统通用
	public static final String checksend = BASE_URL_NEW + "/api/admin/common/checksend";//发送短信验证码
	public static final String checkverify = BASE_URL_NEW + "/api/admin/common/checkverify";//效验短信验证码
	public static final String feedback = BASE_URL_NEW + "/api/admin/common/feedback";//问题反馈
	//工具包
	public static final String plugin_uptoken = BASE_URL_NEW + "/api/tool/file/uptoken";//获取七牛的上传token

	/**
	 * This is WeChat's public user-info endpoint written out in full; the string carries no query,
	 * so the access token and user id that service expects must be appended by the caller.
	 */
	public static final String getwxInfo = "https://api.weixin.qq.com/sns/userinfo";//微信资料

	/**
	 * A full written-out address whose query parameter is part of the literal, so callers should
	 * open it as is rather than add their own t parameter.
	 */
	public static final String kefuOnline ="http://w1.ttkefu.com/k/linkurl/?t=YOUR_KEFU_ID";//在线客服

	/**
	 * Like marketPage further down, this is a complete page address on its own host and is not
	 * derived from BASE_URL_AD, so editing that base leaves both unchanged.
	 */
	public static final String marketRule ="http://promo.example/s/about/010000000004";//推广规则



	//S模块(Saccount 基础账户)
	//读写登录授权
	public static final String weixin_accesstoken = BASE_URL_NEW + "/api/auth/wxtoken/accesstoken";//微信登录
	public static final String thirdlogin = BASE_URL_NEW + "/api/auth/token/thirdlogin";//第三方APP登录
	//会员管理平台基础账号操作
	public static final String register = BASE_URL_NEW + "/api/admin/user/register";//注册
	public static final String forgetpwd = BASE_URL_NEW + "/api/admin/user/forgetpwd";//忘记密码
	public static final String changepwd = BASE_URL_NEW + "/api/admin/user/changepwd";//修改密码
	public static final String infomodify = BASE_URL_NEW + "/api/admin/user/infomodify";//修改用户信息
	public static final String photomodify = BASE_URL_NEW + "/api/admin/user/photomodify";//修改头像
	public static final String emailmodify = BASE_URL_NEW + "/api/admin/user/emailmodify";//修改邮箱
	public static final String mobilemodify = BASE_URL_NEW + "/api/admin/user/mobilemodify";//修改手机
	public static final String user_grouplist = BASE_URL_NEW + "/api/admin/user/grouplist";//粉丝列表
	public static final String user_showinfo = BASE_URL_NEW + "/api/admin/user/userinfo";//用户信息
	public static final String baseinfo = BASE_URL_NEW + "/api/admin/user/baseinfo";//基础用户信息
	public static final String detailinfo = BASE_URL_NEW + "/api/admin/user/detailinfo";//详细用户信息

	/*Scontent模块*/
	public static final String posaddr = BASE_URL_NEW + "/api/scontent/space/posaddr";//用户定位
	/**文章主题*/
	public static final String article_banners = BASE_URL_NEW + "/api/scontent/article/banners";//文章轮播图
	public static final String article_menulist = BASE_URL_NEW + "/api/scontent/article/menulist";//文章分类
	public static final String article_taginfo = BASE_URL_NEW + "/api/scontent/article/taginfo";//话题专题
	public static final String content_themerandlist = BASE_URL_NEW + "/api/scontent/article/themerandlist";//同话题的文章列表
	public static final String content_tagrandlist = BASE_URL_NEW + "/api/scontent/article/tagrandlist";//同标签的文章列表
	public static final String article_tagsearch = BASE_URL_NEW + "/api/scontent/article/tagsearch";// 关键字搜索匹配标签
	public static final String article_filterlist = BASE_URL_NEW + "/api/scontent/article/filterlist";//获取组合查询内容
	public static final String article_pushlist = BASE_URL_NEW + "/api/scontent/article/pushlist";//获取内容推荐列表
	public static final String article_focuspushlist = BASE_URL_NEW + "/api/scontent/article/focuspushlist";//关注用户

	public static final String article_tagsubscribe = BASE_URL_NEW + "/api/scontent/article/tagsubscribe";//订阅标签
	public static final String article_taghotlist = BASE_URL_NEW + "/api/scontent/article/taghotlist";//热门标签列表

	public static final String content_detail = BASE_URL_NEW + "/api/scontent/article/detail";//文章详情
	public static final String content_agree = BASE_URL_NEW + "/api/scontent/article/agree";//点赞
	public static final String content_review = BASE_URL_NEW + "/api/scontent/article/review";//文章评论
	/**
	 * This goes to the space sub-path although the review fields around it use article;
	 * removearticle and replaceback below do the same.
	 */
	public static final String content_delreview = BASE_URL_NEW + "/api/scontent/space/delreview";//删除评论
	public static final String content_reviewchildren = BASE_URL_NEW + "/api/scontent/article/reviewchildren";//指定父类id评论列表
	public static final String content_reviewlist = BASE_URL_NEW + "/api/scontent/article/reviewlist";//文章评论列表
	public static final String content_removearticle = BASE_URL_NEW + "/api/scontent/space/removearticle";//转草稿
	public static final String content_replaceback = BASE_URL_NEW + "/api/scontent/space/replaceback";//恢复展示


	/**文章草稿*/
	public static final String content_myarticlelist = BASE_URL_NEW + "/api/scontent/space/myarticlelist";//我的草稿
	public static final String content_myshowlist = BASE_URL_NEW + "/api/scontent/space/myshowlist";//我的展示
	/**
	 * The field name and the last path segment differ here, as they do for content_nearpeoplelist,
	 * which ends in nearlist; match server routes by the path segment.
	 */
	public static final String content_mycomment = BASE_URL_NEW + "/api/scontent/space/aboutmyreviewlist";//与我相关的评论
	public static final String content_myfavorlist = BASE_URL_NEW + "/api/scontent/space/myfavorlist";//我的收藏
	public static final String content_hisarticlelist = BASE_URL_NEW + "/api/scontent/space/hisarticlelist";//TA发布的文章列表
	public static final String content_lookinfo = BASE_URL_NEW + "/api/scontent/space/lookinfo";//查看的文章
	public static final String content_nearpeoplelist = BASE_URL_NEW + "/api/scontent/space/nearlist";//附近的人
	public static final String content_meetlist = BASE_URL_NEW + "/api/scontent/space/meetlist";//遇见的人
	public static final String content_visitorlist = BASE_URL_NEW + "/api/scontent/space/visitorlist";//最近访问列表
	public static final String content_mythemelist = BASE_URL_NEW + "/api/scontent/space/mythemelist";//我已关注的话题列表

	/**
	 * Publishing uses a third sub-path, writer, separate from both article and space.
	 */
	public static final String content_createimage = BASE_URL_NEW + "/api/scontent/writer/createimage";//发布文图
	public static final String content_createvideo = BASE_URL_NEW + "/api/scontent/writer/createvideo";//发布长视频

	/*Sfacecp模块*/
	public static final String avator_typelist = BASE_URL_NEW + "/api/sfacecp/faceimg/typelist";//类型列表
	public static final String avator_thumblatests = BASE_URL_NEW + "/api/sfacecp/faceimg/thumblatests";//最新生成的动画列表(用于更新avator_thumblist)
	public static final String avator_spacelist = BASE_URL_NEW + "/api/sfacecp/faceimg/spacelist";//我的列表
	public static final String avator_thumblist = BASE_URL_NEW + "/api/sfacecp/faceimg/thumblist";//预览列表
	public static final String avator_selfieanime = BASE_URL_NEW + "/api/sfacecp/faceimg/selfieanime";//自拍动画

	/**
	 * The douhua_ and minivideo_ prefixes both resolve to the minivideo sub-path, so the prefix
	 * alone does not separate them.
	 */
	public static final String douhua_myshowlist = BASE_URL_NEW + "/api/sfacecp/minivideo/myshowlist";//我的小视频列表
	public static final String minivideo_hisshowlist = BASE_URL_NEW + "/api/sfacecp/minivideo/hisshowlist";//他人列表
	public static final String minivideo_showplay = BASE_URL_NEW + "/api/sfacecp/minivideo/showplay";// 小视频详情（增加播放量）

	public static final String douhua_create = BASE_URL_NEW + "/api/sfacecp/minivideo/create";//发布小视频
	public static final String douhua_reviewlist = BASE_URL_NEW + "/api/sfacecp/minivideo/reviewlist";// 评论列表
	public static final String douhua_review = BASE_URL_NEW + "/api/sfacecp/minivideo/review";// 短视频评论
	public static final String douhua_agree = BASE_URL_NEW + "/api/sfacecp/minivideo/agree";// 点赞
	public static final String minivideo_storydata = BASE_URL_NEW + "/api/sfacecp/minivideo/storydata";// 动笔故事数据

	/**
	 * Of the show_ fields only this one is built on the minivideo sub-path; the other show_ fields
	 * use the show sub-path.
	 */
	public static final String show_showlist = BASE_URL_NEW + "/api/sfacecp/minivideo/showlist";//小视频展示列表
	public static final String show_review = BASE_URL_NEW + "/api/sfacecp/show/review";//小视频评论
	public static final String show_reviewlist = BASE_URL_NEW + "/api/sfacecp/show/reviewlist";// 评论列表
	public static final String show_doshow = BASE_URL_NEW + "/api/sfacecp/show/doshow";//小视频-参与活动

	public static final String show_agree = BASE_URL_NEW + "/api/sfacecp/show/agree";//小视频-点赞
	public static final String show_resultlist = BASE_URL_NEW + "/api/sfacecp/show/resultlist";//小视频-活动完成列表
	public static final String show_resultdetail = BASE_URL_NEW + "/api/sfacecp/show/resultdetail";//小视频-活动完成详情


	/*商城Smarket*/
	//本站通用商城模块
	/**商品操作*/
	public static final String goods_designerlist = BASE_URL_NEW + "/api/smarket/goods/designerlist";//商品推荐设计师列表

	public static final String small_wholetypelist = BASE_URL_NEW + "/api/smarket/goods/wholetypelist";//遍历商品种类
	public static final String small_typelist = BASE_URL_NEW + "/api/smarket/goods/typelist";//类型列表
	public static final String small_typegoodslist = BASE_URL_NEW + "/api/smarket/goods/typegoodslist";//商品列表
	public static final String small_goodsdetail = BASE_URL_NEW + "/api/smarket/goods/goodsdetail";//商品详情
	public static final String small_reviewlist = BASE_URL_NEW + "/api/smarket/goods/reviewlist";// 评论列表
	public static final String small_myfavorlist = BASE_URL_NEW + "/api/smarket/goods/myfavorlist";//我的收藏
	public static final String small_dofavor = BASE_URL_NEW + "/api/smarket/goods/dofavor";//商品收藏

	public static final String small_designerinfo = BASE_URL_NEW + "/api/smarket/point/designerinfo";//我是设计师
	public static final String small_applydesigner = BASE_URL_NEW + "/api/smarket/point/applydesigner";//申请设计师
	/**
	 * The point sub-path groups the designer and distribution management calls; the batch up, down
	 * and bind fields differ only in their last segment.
	 */
	public static final String small_point_designerlistbyusers = BASE_URL_NEW + "/api/smarket/point/designerlistbyusers";	//分销管理-设计师列表
	public static final String small_point_goodslist = BASE_URL_NEW + "/api/smarket/point/goodslist";	//分销管理
	public static final String small_point_batchdowngoods = BASE_URL_NEW + "/api/smarket/point/batchdowngoods";	//分销管理-批量下架
	public static final String small_point_batchupgoods = BASE_URL_NEW + "/api/smarket/point/batchupgoods";	//分销管理-批量上架
	public static final String small_point_batchrelgoods = BASE_URL_NEW + "/api/smarket/point/batchrelgoods";//分销管理-批量绑定
	public static final String small_morelist = BASE_URL_NEW + "/api/smarket/goods/morelist";	//更多商品列表
	public static final String small_prepaywap = BASE_URL_NEW + "/api/smarket/order/prepaywap";	//扫码下单
	public static final String small_rebate_myteamlist = BASE_URL_NEW + "/api/smarket/rebate/myteamlist";	//分佣
	public static final String small_rebate_myprofitlist  = BASE_URL_NEW + "/api/smarket/rebate/myprofitlist";	//分佣
	public static final String small_rebate_mymeminfo = BASE_URL_NEW + "/api/smarket/rebate/mymeminfo";	//分佣
	public static final String small_rebate_bindmempool = BASE_URL_NEW + "/api/smarket/rebate/bindmempool";	//分佣
	public static final String small_rebate_bindmeminfo = BASE_URL_NEW + "/api/smarket/rebate/bindmeminfo";	//分佣
	public static final String small_task_activitylist = BASE_URL_NEW + "/api/smarket/task/activitylist";	//任务
	public static final String small_task_activitytask = BASE_URL_NEW + "/api/smarket/task/activitytask";	//任务
	/**
	 * Task endpoints span three sub-paths: task itself, task/distri/app for these fetch-to-detail
	 * calls, and task/daily/clock for the weekly data.
	 */
	public static final String small_task_fetch = BASE_URL_NEW + "/api/smarket/task/distri/app/fetch";	//任务
	public static final String small_task_mydoing = BASE_URL_NEW + "/api/smarket/task/distri/app/mydoing";	//任务
	public static final String small_task_verifylist = BASE_URL_NEW + "/api/smarket/task/distri/app/verifylist";	//任务
	public static final String small_task_submit = BASE_URL_NEW + "/api/smarket/task/distri/app/submit";	//任务
	public static final String small_task_distrilist = BASE_URL_NEW + "/api/smarket/task/distri/app/distrilist";	//任务
	public static final String small_task_distridetail = BASE_URL_NEW + "/api/smarket/task/distri/app/distridetail";	//任务
	public static final String small_applyrefundlist = BASE_URL_NEW + "/api/smarket/order/applyrefundlist";	//商户售后
	public static final String small_task_doing = BASE_URL_NEW + "/api/smarket/task/doing";	//商户任务
	public static final String small_task_up = BASE_URL_NEW + "/api/smarket/task/up";	//商户任务
	public static final String small_task_praise = BASE_URL_NEW + "/api/smarket/task/praise";	//商户任务
	public static final String small_task_weekdata = BASE_URL_NEW + "/api/smarket/task/daily/clock/weekdata";	//每日打卡任务
	/**
	 * Merchant order calls go through the mgr sub-path, separate from the buyer order paths under
	 * /api/smarket/order in the order group below.
	 */
	public static final String small_order_pagelist = BASE_URL_NEW + "/api/smarket/mgr/order/pagelist";	//商户订单
	public static final String small_order_resultup = BASE_URL_NEW + "/api/smarket/mgr/order/resultup";	//商户订单
	/**
	 * Each fund field shares the /api/smarket/fund prefix and differs only in its final segment.
	 */
	public static final String small_fund_coinpay = BASE_URL_NEW + "/api/smarket/fund/coinpay";//指定商品货币抵扣列表
	public static final String small_fund_mycoinlist = BASE_URL_NEW + "/api/smarket/fund/mycoinlist";//我的货币列表
	public static final String small_fund_mycoinoutapply = BASE_URL_NEW + "/api/smarket/fund/mycoinoutapply";//发起打包申请
	public static final String small_fund_mycoinoutapplylist = BASE_URL_NEW + "/api/smarket/fund/mycoinoutapplylist";//获取打包申请情况
	public static final String small_fund_savecoinoutplatform = BASE_URL_NEW + "/api/smarket/fund/savecoinoutplatform";//绑定労區表
	public static final String small_fund_coinflowin = BASE_URL_NEW + "/api/smarket/fund/coinflowin";//货币流入流水 （获取）
	public static final String small_fund_coinflowout = BASE_URL_NEW + "/api/smarket/fund/coinflowout";//货币支出（使用）流水
	public static final String small_fund_flowinchart = BASE_URL_NEW + "/api/smarket/fund/flowinchart";//收支折线图

	//淘宝客
	public static final String small_tbkItemRecommendGetRequest = BASE_URL_NEW + "/api/smarket/ext/tbk/tbkItemRecommendGetRequest";//推荐商品
	public static final String small_tbkUatmFavoritesGetRequest = BASE_URL_NEW + "/api/smarket/ext/tbk/tbkUatmFavoritesGetRequest";//选品库列表
	public static final String small_tbkUatmFavoritesItemGetRequest = BASE_URL_NEW + "/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest";//选品库商品

	public static final String small_qsstatus = BASE_URL_NEW + "/api/smarket/qsdelivery/status";		//配送状态
	public static final String result_express = BASE_URL_NEW + "/api/smarket/result/express";		//物流信息
	public static final String small_viewresult = BASE_URL_NEW + "/api/smarket/result/viewresult";		//结果查看
	/**
	 * Although it sits among smarket fields, this one is built on the /api/shop path and is the
	 * shop counterpart of small_viewresult.
	 */
	public static final String mall_viewresult = BASE_URL_NEW + "/api/shop/result/viewresult";		//结果查看

	public static final String small_review = BASE_URL_NEW + "/api/smarket/goods/review";// 商品评论

	/**订单操作*/
	public static final String small_applyrefund = BASE_URL_NEW + "/api/smarket/order/applyrefund";//申请退款
	/**
	 * The field name says submit but the path ends in add; small_sumbOrder and mall_sumbOrder
	 * point to the same final segment on different modules.
	 */
	public static final String small_sumbOrder = BASE_URL_NEW + "/api/smarket/order/add";//立即购买
	public static final String small_myorderlist = BASE_URL_NEW + "/api/smarket/order/mylist";//我的订单列表
	public static final String small_orderdetail = BASE_URL_NEW + "/api/smarket/order/detail";//订单详情
	public static final String small_deleteorder = BASE_URL_NEW + "/api/smarket/order/delete";//删除订单
	public static final String small_cancelorder = BASE_URL_NEW + "/api/smarket/order/cancel";//取消订单
	public static final String small_prepay = BASE_URL_NEW + "/api/smarket/order/prepay";//预支付订单（点击付款）
	public static final String small_receive = BASE_URL_NEW + "/api/smarket/order/receive";//确认收货
	public static final String small_buycopyright = BASE_URL_NEW + "/api/smarket/order/buycopyright";//购买版权
	public static final String small_addreceiveaddr = BASE_URL_NEW + "/api/smarket/order/addreceiveaddr";//添加收货地址
	public static final String small_myreceiveaddr = BASE_URL_NEW + "/api/smarket/order/myreceiveaddr";//获取收货地址
	public static final String small_uptreceiveaddr = BASE_URL_NEW + "/api/smarket/order/uptreceiveaddr";//更改收货地址
	public static final String small_talkrefund = BASE_URL_NEW + "/api/smarket/order/talkrefund";//沟通售后

	//抖画商城
	public static final String mall_typelist = BASE_URL_NEW + "/api/shop/goods/typelist";						//类型
	public static final String mall_discountlist = BASE_URL_NEW + "/api/shop/goods/discountlist";				//金赏
	public static final String mall_goodslist = BASE_URL_NEW + "/api/shop/goods/goodslist";						//列表
	public static final String mall_goodsdetail = BASE_URL_NEW + "/api/shop/goods/goodsdetail";					//详情
	public static final String mall_typegoodslist = BASE_URL_NEW + "/api/shop/goods/typegoodslist";				//类型商品
	public static final String mall_buycopyright = BASE_URL_NEW + "/api/shop/order/buycopyright";				//购买版权
	public static final String mall_reviewlist = BASE_URL_NEW + "/api/shop/goods/reviewlist";					//评论列表
	public static final String mall_myfavorlist = BASE_URL_NEW + "/api/shop/goods/myfavorlist";					//我的收藏
	public static final String mall_review = BASE_URL_NEW + "/api/shop/goods/review";							//评论
	public static final String mall_sumbOrder = BASE_URL_NEW + "/api/shop/order/add";							//立即购买
	public static final String mall_prepay = BASE_URL_NEW + "/api/shop/order/prepay";							//预支付订单
	public static final String mall_myOrderList = BASE_URL_NEW + "/api/shop/order/mylist";						//我的订单列表
	public static final String mall_deleteOrder = BASE_URL_NEW + "/api/shop/order/delete";						//删除订单
	public static final String mall_receive = BASE_URL_NEW + "/api/shop/order/receive";							//确认收货
	/**
	 * The shop module's order cancel endpoint, the /api/shop counterpart of small_cancelorder.
	 */
	public static final String mall_cancelOrder = BASE_URL_NEW + "/api/shop/order/cancel";
	public static final String mall_dofavor = BASE_URL_NEW + "/api/shop/goods/dofavor";							//收藏

	//推广分销
	public static final String marketPage = "http://promo.example/s/down/010000000004";

	//公共
	public static final String message_logtalk = BASE_URL_NEW + "/api/send/chat/logtalk";
}
