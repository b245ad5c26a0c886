/*
 * Serializable set of SDK start-up options: the location code for the floating button, landscape
 * and test flags, and a ResultInfo. Several setters are deprecated. setProductName and setRate
 * drop their argument, and setDebug writes a field that has no getter.
 */
package com.welvotia.common.model;

import com.welvotia.utils.httpdns.ResultInfo;

import java.io.Serializable;

public class JHInitParams implements Serializable {
    /**
     * Code 6 applies when setLocation is never called.
     */
    private int location = CommonLocation.LOCATION_CENTER_HORIZONTAL_TOP;
    private boolean testEnvironment;

    private boolean isLandScape;

    private boolean isMMPay;

    private String launcherActivity;

    private boolean isTestDebug;
    private ResultInfo resultInfo;


    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    /**
     * Changes only this object's flag. CommonSdkClientConfigInfo.setTestEnvironment is the method
     * that persists the flag and updates Constants.
     */
    @Deprecated
    public void setTestEnvironment(boolean isTestEnvironment) {
        //设置接口是否使用测试地址,默认使用正式环境
        this.testEnvironment = isTestEnvironment;
    }


    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    public int getLocation() {
        return location;
    }

    /**
     * 设置位置
     *
     * @param location CommonLocation.LOCATION_LEFT_TOP 左方上边
     *                 CommonLocation.LOCATION_LEFT_CENTER_VERTICAL 左方中间
     *                 CommonLocation.LOCATION_LEFT_BOTTOM 左方底部
     *                 CommonLocation.LOCATION_RIGHT_TOP 右方上部
     *                 CommonLocation.LOCATION_RIGHT_CENTER_VERTICAL 右方中部
     *                 CommonLocation.LOCATION_RIGHT_BOTTOM 右方底部
     */
    @Deprecated
    public void setLocation(int location) {
        // Accepts any int; the value is not checked against the CommonLocation codes 0 to 7.
        this.location = location;
    }

    @Deprecated
    public void setProductName(String product_name) {
    }

    @Deprecated
    public void setRate(int rate) {
    }
    @Deprecated
    public void setDebug(boolean isDebug){
        isTestDebug = isDebug;
    }

}
