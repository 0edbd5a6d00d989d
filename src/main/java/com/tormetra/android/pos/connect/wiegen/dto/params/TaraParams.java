/*
 * Tare request that does not extend QueueParams, because here queueId is optional. The Bluetooth
 * test passes null, which asks for the label to be printed at once.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.List;

/**
 * Weighs the tare and prints the printables as its label; " %weight " in a text stands for the
 * weighed value. With a queueId the label is added to that print queue instead of printed at once.
 */
public class TaraParams implements IWiEgenParams {

    /**
     * The Bluetooth test builds this list with PrintablesBuilder: text(" %weight ") at a weight of
     * 1.25 is printed as " 1.25 ".
     */
    private final List<Printable> printables;
    private final String queueId;

    public TaraParams(List<Printable> printables, String queueId) {
        this.printables = printables;
        this.queueId = queueId;
    }

    public List<Printable> getPrintables() {
        return printables;
    }

    public String getQueueId() {
        return queueId;
    }
}
