/*
 * Middle step of a queue, between InitQueueParams and FinishQueueParams; it holds nothing beyond
 * what QueueParams stores.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.List;

/**
 * Adds the printables to the open print queue queueId.
 */
public class PrintParams extends QueueParams {

    public PrintParams(String queueId, List<Printable> printables) {
        super(queueId, printables);
    }
}
