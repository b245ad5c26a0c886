/*
 * Observer type for createPlayerInfo and uploadPlayerInfo; its result arrives as a
 * GPUploadPlayerInfoResult.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
