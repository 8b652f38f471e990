/*
 * Contract for starting an external payment from JSON and releasing it.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.pay

interface IThirdPartyBusiness {
    fun startPay(paramJson: String) : Boolean
    fun detach()
}
