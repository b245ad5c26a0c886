/*
 * Serializable payment order passed between the game and the SDK. It holds server and role
 * details, product and amounts, order ids, callback data, signature fields and a charge URL. Most
 * accessors are plain, but several getters return fixed values or fill in defaults: getChargeMount
 * and getRate return 1, getLastMoney returns "1", and getSociaty and getProductId replace empty
 * values. The deprecated setters ignore their argument. The uid comes from the User singleton at
 * construction time, so an order built before login carries whatever userId User held then.
 */
package com.welvotia.common.model;

import android.text.TextUtils;

import java.io.Serializable;

public class JHOrder implements Serializable {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String productName;
    private String productId;
    private String callbackURL;
    private int amount;
    private float saleAmount;

    private String time;
    /**
     * Starts at -1 and no method changes it. getRate returns 1 anyway, while toString prints this
     * field and so shows -1.
     */
    private int rate = -1;
    private String callback_info = "";
    private String gameName;
    private String orderId;
    /**
     * Read from User when the order object is constructed. Later changes to User do not reach it,
     * and setUid does not replace it.
     */
    private String uid = User.getInstance().userId;
    private String token;
    private String sociaty;
    private String lastMoney;
    private String roleLevel;
    private String vipLevel;

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    public String getCut_pay() {
        return cut_pay;
    }

    /**
     * cut_pay, cpOrderId, callback_info and chargeUrl start as empty strings, so their getters
     * return "" rather than null until a setter passes null.
     */
    private String cut_pay = "";
    private int chargeMount = 0;
    private String cpOrderId = "";

    private String des;

    private String msg;

    private boolean state;

    private String callback_info_cp;

    private String orderSign;

    private String ext_signature;

    private String ext_callbackURL;

    private String ext_callback_info;

    private String chargeUrl = "";

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    private String channelProductId;

    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cp_order_id) {
        this.cpOrderId = cp_order_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Replaces a null or empty value with "0" and stores it, so later calls and toString also see
     * "0".
     */
    public String getSociaty() {
        if (TextUtils.isEmpty(sociaty))
            sociaty = "0";
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Ignores its argument; uid keeps the value captured at construction.
     */
    @Deprecated
    public void setUid(String uid) {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * When no product id is set, builds one from the amount and stores it; for example, amount 600
     * gives "Id600". A later setAmount does not rebuild it, although setProductId can still
     * replace it.
     */
    public String getProductId() {
        if (TextUtils.isEmpty(productId)) {
            productId = "Id" + getAmount();
        }
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    /**
     * Fixed at 1. The chargeMount field and setChargeMount have no effect on the result.
     */
    public int getChargeMount() {
        return 1;
    }

    /**
     * Does nothing; the argument is dropped.
     */
    @Deprecated
    public void setChargeMount(int chargeMount) {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    /**
     * Fixed at 1 regardless of the rate field.
     */
    public int getRate() {
        return 1;
    }

    /**
     * Does nothing; rate stays -1.
     */
    @Deprecated
    public void setRate(int rate) {
    }

    public String getCallBackInfo() {
        return callback_info;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callback_info = callBackInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Fixed at "1". The lastMoney field stays null, and that null is what toString prints.
     */
    public String getLastMoney() {
        return "1";
    }

    /**
     * Does nothing; the argument is dropped.
     */
    @Deprecated
    public void setLastMoney(String lastMoney) {
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleleveL) {
        this.roleLevel = roleleveL;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCallBackInfoCP() {
        return callback_info_cp;
    }

    public void setCallBackInfoCP(String callback_info_cp) {
        this.callback_info_cp = callback_info_cp;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getExtSignature() {
        return ext_signature;
    }

    public void setExtSignature(String ext_signature) {
        this.ext_signature = ext_signature;
    }

    public String getExtCallbackURL() {
        return ext_callbackURL;
    }

    public void setExtCallbackURL(String ext_callbackURL) {
        this.ext_callbackURL = ext_callbackURL;
    }

    public String getExtCallbackInfo() {
        return ext_callback_info;
    }

    public void setExtCallbackInfo(String ext_callback_info) {
        this.ext_callback_info = ext_callback_info;
    }

    /**
     * Prints raw fields rather than getter results, so rate appears as -1 and lastMoney as null,
     * and productId and sociaty appear as set unless their getters have already filled them. The
     * label reads CommonSdkChargeInfo. saleAmount, time, cpOrderId, ext and the signature and
     * extended callback fields are not printed.
     */
    @Override
    public String toString() {
        return "CommonSdkChargeInfo [serverId=" + serverId + ", serverName="
                + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", productName=" + productName + ", productId=" + productId
                + ", callbackURL=" + callbackURL + ", amount=" + amount
                + ", rate=" + rate + ", callback_info=" + callback_info
                + ", gameName=" + gameName + ", orderId=" + orderId + ", uid="
                + uid + ", token=" + token + ", sociaty=" + sociaty
                + ", lastMoney=" + lastMoney + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + "]";
    }
}
