/*
 * Handles WeChat SDK callbacks. When login authorization is granted, it runs a three-step chain:
 * it exchanges the auth code for an access token at the app's backend, fetches the WeChat profile
 * with that token and openid, then logs in to the backend as a third-party user. Each step starts
 * the next from its success callback, so the steps run strictly in order, and a non-success code
 * or error stops the chain. The activity finishes right after dispatching the response, while the
 * network callbacks keep running and report through toasts, saved login data and EventBus posts. A
 * mini-program launch result opens the sign-in screen instead.
 */
package com.lanlavel.douhua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.ui.mine.invite.SignNewActivity;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.HttpManagerMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate and reused by onNewIntent; handleIntent dispatches to onReq or onResp on
	 * this activity.
	 */
	private IWXAPI mWeixinAPI;
	private String  TAG="WXEntryActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The trailing true asks the SDK to check the app signature; this must run before
		// handleIntent, and onNewIntent relies on the field being set.
		mWeixinAPI = WXAPIFactory.createWXAPI(this, ConstantsMiddle.WX_APPID, true);
		mWeixinAPI.handleIntent(getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for a reused instance, which would otherwise still return the
		// first launch intent.
		setIntent(intent);
		mWeixinAPI.handleIntent(intent, this);
	}

	// 微信发来的请求，不做处理
	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "微信已经发送请求");
		// Every request type falls to default, so incoming requests are only logged.
		switch (req.getType()) {
			default:
				return;
		}
	}

	// 处理微信返回的结果，处理完后关闭页面
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK leads to further work; unsupported, denied and cancelled results are just
		// logged, and in every case the activity closes at the end.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				Log.i(TAG, "设备不支持");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.i(TAG, "用户拒绝授权");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.i(TAG, "用户取消授权");
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					Log.i(TAG, "用户同意授权");
					try {
						BaseEvent baseEvent=new BaseEvent();
						// Tells subscribers to show a waiting indicator before the network chain
						// starts.
						baseEvent.setOpertype(EventBean.SHOW_WATING_EVENT);
						EventBus.getDefault().post(baseEvent);
						SendAuth.Resp auth_resp = (SendAuth.Resp) resp;
						if (auth_resp != null) {
							// The one-time code from WeChat is exchanged on the backend for an
							// access token.
							String code = auth_resp.code;
							getAccessToken(code);
							Log.i(TAG, "微信请求码");
						}
					} catch (Exception e) {
						// Any exception while posting the event or starting the exchange closes
						// the activity at once.
						finish();
					}
				}  else if(resp instanceof WXLaunchMiniProgram.Resp){
					// A returned mini-program launch opens the sign-in screen.
					Intent intent = new Intent(this, SignNewActivity.class);
					startActivity(intent);

				}
				break;
			default:
				Log.i(TAG, "未知情况");
				break;
		}
		// Runs for every errCode, so the HTTP callbacks below fire after the activity has
		// finished; most of their toasts use the application context.
		finish();
	}

	/**
	 * Step one posts the code. When the response code equals the success_code string resource and
	 * a bean is present, it passes the token bean to getWxUserInfo; any other code shows the
	 * server message.
	 */
	private void getAccessToken(String code){
		RequestParams params= NetParamtProvider.getRequestParams("https://auth.example/api/auth/wxtoken/accesstoken");
		params.addBodyParameter("code",code);
		MyHttpManagerMiddle.postHttpCode(params, "获取首微信accesstoken接口：", new MyHttpManagerMiddle.ResultProgressCallback<WxBean>() {
			@Override
			public void onSuccess(String code, String msg, WxBean beans) {
				if(WXEntryActivity.this.getResources().getString(R.string.success_code).equals(code)){
					if(beans!=null){
						getWxUserInfo(beans);
					}
				}else {
					MyToast.makeMyText(WXEntryActivity.this, msg);
				}
			}

			@Override
			public void onError(Throwable ex) {
				Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(String ex) {
			}

			@Override
			public Type getType() {
				// The token response is parsed as a ResponseMessage wrapping WxBean.
				return new TypeToken<ResponseMessage<WxBean>>() {
				}.getType();
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}
		});
	}

	/**
	 * Step two queries the WeChat profile with the access_token and openid from the token bean,
	 * then builds the third-party login request from the result.
	 */
	private void getWxUserInfo(WxBean bean){
		RequestParams params= NetParamtProvider.getRequestParams("https://api.weixin.qq.com/sns/userinfo");
		params.addBodyParameter("access_token",bean.getAccess_token());
		params.addBodyParameter("openid",bean.getOpenid());
		HttpManagerMiddle.getHttp(params, "获取微信用户信息接口：", new HttpManagerMiddle.ResultProgressCallback<WxUserInfoBean>() {
			@Override
			public void onSuccess(WxUserInfoBean bean) {
				String nickName=bean.getNickname();
				// Sex is turned into text for mapping: 2 sends gender w, 1 sends m, and any other
				// value, such as 0, sends no gender field.
				String gender = bean.getSex()+ "";
				String photo=bean.getHeadimgurl();
				RequestParams params= NetParamtProvider.getRequestParams("https://auth.example/api/auth/token/thirdlogin");
				params.addBodyParameter("bindtype","Wechat");
				params.addBodyParameter("bindopenid",bean.getOpenid());
				params.addBodyParameter("nick",nickName);
				if ("2".equals(gender)) {
					params.addBodyParameter("gender","w");
				} else if ("1".equals(gender)) {
					params.addBodyParameter("gender","m");
				}
				params.addBodyParameter("photo",photo);
				thirdLogin(params,nickName,photo,bean.getOpenid());
			}

			// A failed profile request ends the chain silently, with no message shown to the user.
			@Override
			public void onError(Throwable ex) {
			}

			@Override
			public void onCancelled(String ex) {
			}

			@Override
			public Type getType() {
				// The profile response is parsed directly as WxUserInfoBean, with no
				// ResponseMessage wrapper, unlike the two backend calls.
				return new TypeToken<WxUserInfoBean>() {
				}.getType();
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}
		});
	}

	/**
	 * Step three receives the nickname, photo and openid separately so they can be copied onto the
	 * returned LoginBean before it is saved.
	 */
	private void thirdLogin(RequestParams params,String nickname,String photo,String openid){
		MyHttpManagerMiddle.postHttpCode(params, "第三方用户登录接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
			@Override
			public void onSuccess(String code, String msg, LoginBean serviceBeen) {
				if(x.app().getResources().getString(R.string.success_code).equals(code)){
					serviceBeen.setNick(nickname);
					serviceBeen.setPhoto(photo);
					serviceBeen.setBind_account_type("Wechat");
					serviceBeen.setOpenid(openid);
					// Saved before the points lookup, because that lookup reads the user id back
					// through LoginHelperUtil.getUserId.
					LoginHelperUtil.saveLoginData(serviceBeen, true);
					// 获取用户积分
					LanlavelMarket.getUserMarketInfo(LoginHelperUtil.getUserId(),null);
					// Reports the sign-in to Umeng analytics under provider wx, then broadcasts
					// LOGIN_SUCCESS on the default EventBus.
					MobclickAgent.onProfileSignIn("wx",nickname);
					BaseEvent baseEvent=new BaseEvent();
					baseEvent.setOpertype(LoginHelperUtil.LOGIN_SUCCESS);
					EventBus.getDefault().post(baseEvent);
				}else {
					Toast.makeText(x.app().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex) {
				// Transport failures show the generic server-failure string instead of a server
				// message.
				Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(String ex) {
			}

			@Override
			public Type getType() {
				return new TypeToken<ResponseMessage<LoginBean>>() {
				}.getType();
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}
		});
	}
}
