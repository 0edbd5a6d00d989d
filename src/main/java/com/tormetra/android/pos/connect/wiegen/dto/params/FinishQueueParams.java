/*
 * Final step for a queue opened with InitQueueParams; it passes both arguments to QueueParams
 * unchanged.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.List;

/**
 * Adds the printables to the print queue queueId, prints the queue and closes it.
 */
public class FinishQueueParams extends QueueParams {

    public FinishQueueParams(String queueId, List<Printable> printables) {
        super(queueId, printables);
    }
}
