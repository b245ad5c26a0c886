/*
 * Adds platform and display-type strings and play limits (duration 0, count 1 by default) to
 * QxAdInfo.
 */
package com.welvotia.common.service.admonetize;

public class InnerAdInfo extends QxAdInfo {
    public String platform_app_id;
    public String display_type;

    public int play_duration = 0;
    public int play_count = 1;

    /**
     * Copies four fields from adInfo but not extra_map, which stays null.
     */
    public InnerAdInfo(QxAdInfo adInfo) {
        this.display_position_name = adInfo.display_position_name;
        this.display_type_id = adInfo.display_type_id;
        this.display_type_ids = adInfo.display_type_ids;
        this.display_position_id = adInfo.display_position_id;
    }
}
