/*
 * Abstract banner handle that subclasses load and later destroy.
 */
package com.welvotia.common.service.admonetize;

public abstract class QxBannerView {
    public abstract void load();
    public abstract void destroy();
}
