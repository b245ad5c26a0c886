/*
 * Observer type for both login overloads and reLogin; its result arrives as a GPUserResult.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
