/*
 * Banner size as plain width and height integers, no units enforced.
 */
package com.welvotia.common.service.admonetize;

public class QxBannerStyle {
    public int width;
    public int height;
}
