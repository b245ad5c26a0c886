/*
 * Adds role-creation and level-change reporting hooks to a channel, each given the Activity and
 * role data.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHRoleData;

/**
 * 角色信息数据上报接口，用于监听各个渠道SDK的上报接口
 * 为了整体代码的结构，创建和升级信息都需要进行上报
 */
public interface IRoleDataAnaly extends IChannel {

    void roleLevelUpdate(Activity context, JHRoleData info);

    void roleCreate(Activity context, JHRoleData info);
    
}
