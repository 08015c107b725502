/*
 * Builds a WeChat payment request from a PayBean and hands it to the WeChat open SDK. The merchant
 * id comes from the configured constant rather than from the bean. A null bean sends nothing and
 * only shows a failure toast.
 */
package com.ixrorel.middleware.utils.pay;

import android.content.Context;

import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.view.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtil {
    public static void weixinPay( Context context, PayBean payBean ){
        if (payBean != null) {
            // A new SDK handle is created on each call, using the configured WeChat app id.
            IWXAPI api = WXAPIFactory.createWXAPI(context, ConstantsMiddle.WX_APPID, false);
            PayReq req = new PayReq();
            req.appId = payBean.getAppId();
            // partnerId is the one field not read from payBean.
            req.partnerId = ConstantsMiddle.WX_SHOP_ID;
            req.prepayId = payBean.getPrepayId();
            req.packageValue = payBean.getPackages();
            req.nonceStr = payBean.getNonceStr();
            req.timeStamp = payBean.getTimeStamp();
            req.sign = payBean.getPaySign();
            api.sendReq(req);
        } else {
            MyToast.makeMyText(context, "微信支付参数有误，支付失败");

        }
    }
}
