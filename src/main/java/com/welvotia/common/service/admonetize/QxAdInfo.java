package com.welvotia.common.service.admonetize;

import java.util.HashMap;

/**
 * Public mutable fields; only the position name has a default.
 */
public class QxAdInfo {
    // 版位名字
    public String display_position_name = "默认";
    // 投放类型 id
    public String display_type_id;
    // 投放类型 id 数组
    public String[] display_type_ids;

    // 版位id
    public String display_position_id;

    public HashMap<String, Object> extra_map;
}
