/*
 * Generic one-method callback that delivers a single result of type T.
 */
package com.welvotia.utils.callback;

public interface Callback1<T> {

    void onCallBack(T result);
}
