package com.welvotia.utils.callback;

public interface onOaidCallBack {
    void OnResult(String oaid);
}
