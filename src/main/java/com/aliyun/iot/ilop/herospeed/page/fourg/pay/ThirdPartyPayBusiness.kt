/*
 * Starts a WeChat payment: the constructor creates the SDK handle, startPay parses the JSON into a
 * WePayItem, registers its app id and sends a signed PayReq, and detach releases the handle.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay

import android.app.Activity
import com.aliyun.iot.ilop.herospeed.pay.wechatpay.WePayItem
import com.aliyun.iot.ilop.herospeed.utils.GsonUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ThirdPartyPayBusiness(activity: Activity) : IThirdPartyBusiness {

    private var mIwxApi: IWXAPI? = null

    init {
        mIwxApi = WXAPIFactory.createWXAPI(activity, null)
    }

    override fun startPay(paramJson: String): Boolean {
        // Returns false only when no handle exists; otherwise the result is what sendReq reports.
        val api = mIwxApi ?: return false
        val item = GsonUtil.jsonToObject(paramJson, WePayItem::class.java)
        api.registerApp(item.packageId)
        val req = PayReq()
        req.appId = item.packageId
        req.partnerId = item.partner_id
        req.prepayId = item.prepay_id
        // A fixed value the WeChat SDK expects for app payments, not read from the JSON.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = item.nonce_str
        req.timeStamp = item.timeStamp
        req.sign = item.sign
        return api.sendReq(req)
    }

    override fun detach() {
        mIwxApi?.detach()
    }
}
