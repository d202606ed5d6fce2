/*
 * Runs the SDK's payment requests and turns their JSON replies into toasts, a channel-picker
 * dialog, a pay page launch or an order callback. In the official flow, payOfficeOrder requests an
 * order and, on state 1, stores the order id in the JYPayParam and calls payOfficePay. That shows
 * the channel list, and a choice is turned by sdkPayUrl into a signed URL opened by
 * JYSdkPayActivity. In the partner flow, payPartnerOrder reports the created order through
 * BaseCallbackManager's static fields, and payPartneridPay sends the payment notice. Each request
 * starts from ParamHelper.mapParam(), adds its fields, then puts the signature last. Callers must
 * pass an Activity as the Context, because the methods cast it for the progress bar and the
 * dialog.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.adapter.JYSdkPayChannelAdapter;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.presenter.PayPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.PayView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.ProgressBarUtil;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.ui.JYSdkPayActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * 支付实现类
 *
 */
public class PayPresenterImp implements PayPresenter {

    /**
     * Set by attachView and cleared to null by detachView; results reach the user through toasts
     * and BaseCallbackManager rather than through this view.
     */
    private PayView payView;

    @Override
    public void guestPayBindMsg(SortedMap<String, String> sdkParam,String userId, Context context) {
        // Passes the caller's parameters through with the guest bind endpoint; all request
        // building happens in guestPayBindMsgMethod.
        guestPayBindMsgMethod(context, HttpUrlConstants.URL_SDK_GUESTPAYBINDMSG,sdkParam,userId);
    }

    @Override
    public void payOfficeOrder(final JYPayParam payParam, Context context) {
        // Starts the official flow; the context is later cast to Activity, so a non-Activity
        // context fails with a ClassCastException at the progress bar call.
        payOfficeOrderMethod(context, HttpUrlConstants.URL_SDK_PAYORDER,payParam);
    }

    @Override
    public void payOfficePay(JYPayParam payParam, final JYSdkPayOrderBean payOrderBean, final Context context) {
        // payParam must already hold the order id, because sdkPayUrl reads getOrderID when a
        // channel is picked; payOfficeOrderMethod sets it before calling here.
        payDialog(context,payParam,payOrderBean);
    }

    @Override
    public void payPartnerOrder(SortedMap<String, String> sdkParam, JYPayParam payParam, Context context) {
        // Partner order creation, which reports through the order callback instead of opening a
        // channel dialog.
        payPartnerOrderMethod(context, HttpUrlConstants.URL_SDK_PARTNER_ORDERID,sdkParam,payParam);
    }

    @Override
    public void payPartneridPay(SortedMap<String, String> sdkParam,String orderId, Context context) {
        // Payment notice for an order id obtained earlier from the partner order flow.
        payPartneridPayMethod(context,HttpUrlConstants.URL_SDK_PARTNER_PAY,sdkParam,orderId);
    }

    @Override
    public void attachView(PayView payView) {
        this.payView = payView;
    }

    @Override
    public void detachView() {
        this.payView = null;
    }

    /**
     * 访客绑定接口
     * @param context
     * @param url
     * @param sdkParam
     * @param userId
     */
    private void guestPayBindMsgMethod(final Context context, String url, SortedMap<String, String> sdkParam, String userId) {

        // Caller parameters are merged first, so the user_id put afterwards replaces any
        // same-named entry from sdkParam.
        SortedMap<String, String> Param = ParamHelper.mapParam();
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("user_id",userId);

        // createSign runs before the put, so the signature covers every key placed so far but not
        // itself; any key added after this line would be sent unsigned.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));

        //申请网络数据
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Only the state and message of the reply are used; state 1 means success and
                // anything else shows the server's message.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (loginBean.getState() == 1) {
                    ToastUtil.showLongHideSoftInput(context, "成功");
                }else{
                    ToastUtil.showLongHideSoftInput(context, loginBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // On a transport failure the request string given by HttpRequestUtil is what the
                // user sees.
                ToastUtil.showLongHideSoftInput(context, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(context, data);
            }
        });

    }

    /**
     * 支付订单获取
     * @param context
     * @param url
     */
    private void payOfficeOrderMethod(final Context context, String url, final JYPayParam payParam) {

        // The bar is shown before validation, so every exit below hides it again: both rejection
        // branches and all three network callbacks.
        ProgressBarUtil.showProgressBar((Activity) context);

        SortedMap<String, String> Param = ParamHelper.mapParam();

        if (payParam == null) {
            ToastUtil.showLongHideSoftInput(context, "缺少支付参数");
            ProgressBarUtil.hideProgressBar((Activity) context);
        } else {

            // The user id comes from the static login state, so a pay call before a successful
            // login, or after it is cleared, stops here with a re-login message.
            String uid = UserAccountManager.sUid;

            if (TextUtils.isEmpty(uid)) {
                ToastUtil.showLongHideSoftInput(context, "登录异常！请重新登录支付！");
                ProgressBarUtil.hideProgressBar((Activity) context);
            } else {
                Param.put("user_id", uid);
                Param.put("product_id", payParam.getProductId());
                Param.put("product_name", payParam.getProductName());
                Param.put("product_desc", payParam.getProductDesc());
                // Concatenating with an empty string turns whatever getPrice returns into its
                // string form for the form body.
                Param.put("money", "" + payParam.getPrice());
                Param.put("role_id", payParam.getRoleId());
                Param.put("role_name", payParam.getRoleName());
                Param.put("cp_bill", payParam.getCpBill());
                Param.put("extension", payParam.getExtension());
                Param.put("server_id", payParam.getServerId());
                Param.put("server_name", payParam.getServerName());

                // The signature is computed over the complete order map, so the fields above must
                // all be in place before this point.
                Param.put("sign", ParamHelper.createSign("UTF-8", Param));
                //申请网络数据
                HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JYSdkPayOrderBean payOrderBean = GsonUtils.GsonToBean(result, JYSdkPayOrderBean.class);
                        if (payOrderBean.getState() == 1) {
                            // Copying the order id into payParam is what lets sdkPayUrl, reached
                            // through payOfficePay and the dialog, send it as order_id.
                            payParam.setOrderID( payOrderBean.getData().getOrderId());
                            payOfficePay(payParam,payOrderBean,context);
                        }else {
                            ToastUtil.showLongHideSoftInput(context, payOrderBean.getMessage());
                        }
                        // Hidden after the dialog has been shown on success, or after the error
                        // toast otherwise.
                        ProgressBarUtil.hideProgressBar((Activity) context);
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        ProgressBarUtil.hideProgressBar((Activity) context);
                        ToastUtil.showLongHideSoftInput(context, request);
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        ProgressBarUtil.hideProgressBar((Activity) context);
                        ToastUtil.showLongHideSoftInput(context, data);
                    }
                });

            }
        }

    }

    /**
     * 支付选择支付列表
     * @param context
     * @param payParam
     * @param payOrderBean
     */
    private void payDialog(Context context, JYPayParam payParam, JYSdkPayOrderBean payOrderBean) {
        // Each channel map supplies a "pay" code and a display "name"; a null or empty list takes
        // the else branch and shows a toast.
        List<Map<String, String>> list = payOrderBean.getData().getPayChannelImp();
        if (list!=null&&list.size()>0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("请选择支付方式");
            String payWay = "";
            String payName = "";
            // Codes and names are joined into comma strings and split back into parallel arrays;
            // entries {pay:a,name:A} and {pay:b,name:B} give "a,b" and "A,B", so index 1 pairs
            // label B with code b.
            for (int i = 0; i < list.size(); i++) {
                if (payWay.equals("")) {
                    payWay = list.get(i).get("pay");
                } else {
                    payWay = payWay + "," + list.get(i).get("pay");
                }

                if (payName.equals("")) {
                    payName = list.get(i).get("name");
                } else {
                    payName = payName + "," + list.get(i).get("name");
                }
            }
            try {
                final String[] payNames = payName.split(",");
                final String[] payCodes = payWay.split(",");

                // The adapter lists the names in payNames order, so a row position equals the
                // matching index in payCodes.
                BaseAdapter adapter = new JYSdkPayChannelAdapter(context, payNames);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the clicked row index, used to pick the channel code at the
                        // same position.
                        String paytype = payCodes[which];

                        SortedMap<String, String> Param = ParamHelper.mapParam();
                        // is_native is merged first, and sdkPayUrl then adds order_id and pay_channel
                        // on top of it before signing.
                        Param.put("is_native", "1");

                        // The signed pay URL and the chosen channel code are handed to the pay
                        // activity, which the context, cast to Activity, starts.
                        JYSdkPayActivity.startActivity((Activity) context, sdkPayUrl(Param, payParam, paytype), paytype);
                    }
                };

                builder.setAdapter(adapter, listener);

                builder.create();

                // The handler is empty, so pressing the cancel button only dismisses the dialog
                // and sends no request.
                builder.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Any exception while building or showing the dialog is only printed below; the
                // user gets no toast in that case.
                builder.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Without channels no dialog is shown and the order stays unpaid.
            ToastUtil.showLongHideSoftInput(context, "缺少payChannel");
        }
    }

    /**
     * 拼接SDK支付地址
     */
    private String sdkPayUrl(SortedMap<String, String> sdkParam,JYPayParam payParam , String pay_channel) {

        // A fresh base map gets the caller's entries (is_native from payDialog), then order_id and
        // pay_channel, which override same-named caller keys.
        SortedMap<String, String> Param = ParamHelper.mapParam();
        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }
        Param.put("order_id", payParam.getOrderID());
        Param.put("pay_channel",pay_channel);

        String sign = ParamHelper.createSign("UTF-8", Param);
        // The signature is appended outside createUrl, so it is not part of the map it signs and
        // always ends the query string.
        return HttpUrlConstants.URL_SDK_PAY + "&" + ParamHelper.createUrl("UTF-8", Param)+"&sign="+sign;
    }

    /**
     * 开发者自己的 游戏或平台 下单
     *
     * @param sdkParam
     * @param payParam
     * @param context
     */
    private void payPartnerOrderMethod(final Context context, String url, SortedMap<String, String> sdkParam,final JYPayParam payParam) {

        // No progress bar is shown at the start of this flow, unlike the official order flow.
        if (payParam == null) {
            ToastUtil.showLongHideSoftInput(context, "缺少支付参数");
        } else {
            String uid = UserAccountManager.sUid;

            if (TextUtils.isEmpty(uid)) {
                ToastUtil.showLongHideSoftInput(context, "登录异常！请重新登录支付！");
                ProgressBarUtil.hideProgressBar((Activity) context);
            } else {

                // As in the official flow, fixed order fields are put after the merge, so they win
                // over same-named keys in sdkParam.
                SortedMap<String, String> Param = ParamHelper.mapParam();
                if (sdkParam != null) {
                    Param.putAll(sdkParam);
                }
                Param.put("user_id", uid);
                Param.put("product_id", payParam.getProductId());
                Param.put("product_name", payParam.getProductName());
                Param.put("product_desc", payParam.getProductDesc());
                Param.put("money", "" + payParam.getPrice());
                Param.put("role_id", payParam.getRoleId());
                Param.put("role_name", payParam.getRoleName());
                Param.put("cp_bill", payParam.getCpBill());
                Param.put("extension", payParam.getExtension());
                Param.put("server_id", payParam.getServerId());
                Param.put("server_name", payParam.getServerName());

                Param.put("sign", ParamHelper.createSign("UTF-8", Param));
                // Prints the full signed parameter map, including user and role fields, to
                // standard output.
                System.out.println("yyb pay param==========" + Param);
                //申请网络数据
                HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JYSdkPayOrderBean payOrderBean = GsonUtils.GsonToBean(result, JYSdkPayOrderBean.class);
                        if (payOrderBean.getState() == 1) {
                            // The static status and response must be set before execOrderCallback,
                            // which runs the registered order callback with status 200 and the raw
                            // JSON reply.
                            payParam.setOrderID(payOrderBean.getData().getOrderId());

                            //回调给开发者下单状态
                            BaseCallbackManager.orderStatus = 200;
                            BaseCallbackManager.orderResponse = result;
                            BaseCallbackManager.execOrderCallback();
                        } else {
                            ToastUtil.showLongHideSoftInput(context, payOrderBean.getMessage());
                        }
                        ProgressBarUtil.hideProgressBar((Activity) context);
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        ToastUtil.showLongHideSoftInput(context, request);
                        ProgressBarUtil.hideProgressBar((Activity) context);
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        ToastUtil.showLongHideSoftInput(context, data);
                        ProgressBarUtil.hideProgressBar((Activity) context);
                    }
                });

            }
        }

    }

    /**
     * 自有游戏或平台 通知平台第三方支付成功
     *
     * @param context
     * @param url
     * @param orderId
     */
    private void payPartneridPayMethod(final Context context, String url, SortedMap<String, String> sdkParam,String orderId) {

        // Only the caller's entries and order_id are signed; no user id is added in this request.
        SortedMap<String, String> Param = ParamHelper.mapParam();

        if (sdkParam != null) {
            Param.putAll(sdkParam);
        }

        Param.put("order_id", orderId);

        Param.put("sign", ParamHelper.createSign("UTF-8", Param));

        // The path adds partner id and game package, each followed by a slash; for a url
        // ".../pay/", partner "p1" and package "g", the post goes to ".../pay/p1/g/".
        String PartnerPayURL = url + LoadConfig.JY_PARTNERID + "/" + LoadConfig.JY_GAME_PKG+"/";
        //申请网络数据
        HttpRequestUtil.okPostFormRequest(PartnerPayURL, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // Only state 1 is reported as paid; any other state shows the server message.
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                ToastUtil.showLongHideSoftInput(context, loginBean.getState() == 1 ? "支付成功" : loginBean.getMessage());
                // Hidden on every callback path, including transport failures below.
                ProgressBarUtil.hideProgressBar((Activity) context);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                ToastUtil.showLongHideSoftInput(context, request);
                ProgressBarUtil.hideProgressBar((Activity) context);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(context, data);
                ProgressBarUtil.hideProgressBar((Activity) context);
            }
        });
    }

    /**
     * 交易结果检查
     * @param context
     */
    public void sdkPayOrderCheck(final Context context, String url, String orderList){

        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("order_id", orderList);

        // Same signing rule as elsewhere: order_id must be in the map before the signature is
        // computed.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        //申请网络数据
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                // The state-1 branch is empty, so a successful check has no visible effect here.
                if (loginBean.getState() == 1) {

                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {

            }
        });

    }

}
