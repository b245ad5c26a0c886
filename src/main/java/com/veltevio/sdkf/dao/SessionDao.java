/*
 * Storage of sessions waiting for upload.
 */
package com.veltevio.sdkf.dao;

import com.veltevio.sdkf.session2.Session;

import java.util.List;

public interface SessionDao {
    /**
     * All stored sessions, oldest first.
     */
    List queryAll();

    boolean insert(Session session);

    /**
     * Deletes the rows of the given sessions by row id and returns how many went.
     */
    int delete(List sessions);
}
