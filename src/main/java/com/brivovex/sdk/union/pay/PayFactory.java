/*
 * Maps a numeric payment type from the shared Constants to a short payment-way name, through one
 * eagerly created instance.
 */
package com.brivovex.sdk.union.pay;

import com.norteria.sdkpubliclib.api.Constants;

/**
 * 支付方式编号 → 名称
 */
public class PayFactory {
    private static PayFactory instance = new PayFactory();

    private PayFactory() {
    }

    public static PayFactory getInstance() {
        return instance;
    }

    public String getPayWay(int type) {
        // Nine types have names. Any other value, such as one added to Constants without a case
        // here, returns "unknown" rather than throwing.
        switch (type) {
            case Constants.Pay.Type.WANYIN_PAY:
                return "wanyin";
            case Constants.Pay.Type.UNION_PAY:
                return "unionpay";
            case Constants.Pay.Type.TEN_PAY:
                return "tenpay";
            case Constants.Pay.Type.YIBAO_PAY:
                return "yibao";
            case Constants.Pay.Type.WEIXIN_PAY:
                return "weixin";
            case Constants.Pay.Type.ALIPAY:
                return "alipay";
            case Constants.Pay.Type.WFTPAY:
                return "wftpay";
            case Constants.Pay.Type.ZWXPAY:
                return "zwxpay";
            case Constants.Pay.Type.LIANLIAN_PAY:
                return "lianlian";
            default:
                return "unknown";
        }
    }
}
