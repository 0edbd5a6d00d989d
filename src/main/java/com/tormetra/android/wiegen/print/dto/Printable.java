/*
 * Base of all print elements. The alignment is fixed at construction. The two trailing actions
 * stay mutable and are set after creation, as PrintablesBuilder does for linefeeds.
 */
package com.tormetra.android.wiegen.print.dto;

/**
 * One element of a print job: aligned on the paper, followed by linefeedsAfter empty lines, and
 * with the paper cut after it when cutPaper is set.
 */
public abstract class Printable {

    private final Alignment alignment;
    /**
     * Starts at 0, with cutPaper false, so an element whose setters are never called adds no empty
     * lines and no cut.
     */
    private int linefeedsAfter;
    private boolean cutPaper;

    protected Printable(Alignment alignment) {
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getLinefeedsAfter() {
        return linefeedsAfter;
    }

    public void setLinefeedsAfter(int linefeedsAfter) {
        this.linefeedsAfter = linefeedsAfter;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }
}
