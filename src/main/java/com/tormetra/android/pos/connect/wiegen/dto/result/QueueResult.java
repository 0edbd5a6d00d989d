/*
 * Answer to every queue request; it echoes the queueId so the caller can tell which queue the step
 * concerned.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;

/**
 * The answer to a request on the print queue queueId.
 */
public class QueueResult implements IWiEgenResult {

    private final String queueId;

    public QueueResult(String queueId) {
        this.queueId = queueId;
    }

    public String getQueueId() {
        return queueId;
    }
}
