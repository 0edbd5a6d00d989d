/*
 * First step for a print queue. Besides the id and the starting printables that QueueParams holds,
 * it carries the queue's name, its only extra field.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.List;

/**
 * Opens the print queue queueId under a name, starting with the given printables.
 */
public class InitQueueParams extends QueueParams {

    private final String name;

    public InitQueueParams(String queueId, String name, List<Printable> printables) {
        super(queueId, printables);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
