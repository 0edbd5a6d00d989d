/*
 * Common base of the four queue requests. It stores the id that ties successive requests to one
 * queue, and the printables each request adds.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.List;

/**
 * A request on the print queue with the given id, with the printables it adds.
 */
public abstract class QueueParams implements IWiEgenParams {

    private final String queueId;
    /**
     * Stored as the given reference; CancelQueueParams passes an empty list.
     */
    private final List<Printable> printables;

    protected QueueParams(String queueId, List<Printable> printables) {
        this.queueId = queueId;
        this.printables = printables;
    }

    public String getQueueId() {
        return queueId;
    }

    public List<Printable> getPrintables() {
        return printables;
    }
}
