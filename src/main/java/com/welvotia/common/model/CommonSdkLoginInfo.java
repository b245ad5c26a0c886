/*
 * Empty model class that declares no fields or methods.
 */
package com.welvotia.common.model;

public class CommonSdkLoginInfo {
}
