/*
 * Empty deprecated class with no members.
 */
package com.welvotia.common.service.advert;

@Deprecated
public class AdvertOrderApi {
}
