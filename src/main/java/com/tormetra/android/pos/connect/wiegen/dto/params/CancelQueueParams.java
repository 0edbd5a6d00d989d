/*
 * Queue request that carries only the id; its printables list is always empty.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import java.util.Collections;

/**
 * Drops the print queue queueId without printing it.
 */
public class CancelQueueParams extends QueueParams {

    public CancelQueueParams(String queueId) {
        super(queueId, Collections.emptyList());
    }
}
