/*
 * Fluent builder that turns plain strings into PrintText elements sharing one set of layout
 * defaults fixed at construction. Each text call appends to an internal list and returns the
 * builder, so calls chain. getPrintables then hands that same list to a request such as
 * TaraParams.
 */
package com.tormetra.android.wiegen.print;

import android.content.Context;

import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects printables; each text gets the builder's defaults unless a call gives its own size.
 */
public class PrintablesBuilder {

    private final int width;
    private final Alignment alignment;
    private final int linefeedsAfter;
    private final int size;
    private final boolean bold;
    private final float textSize;
    private final List<Printable> printables = new ArrayList<>();

    public PrintablesBuilder(Context context, int width, Alignment alignment, int linefeedsAfter, int size, boolean bold, float textSize) {
        this.width = width;
        this.alignment = alignment;
        this.linefeedsAfter = linefeedsAfter;
        this.size = size;
        this.bold = bold;
        this.textSize = textSize;
    }

    public PrintablesBuilder text(String text) {
        return text(text, size);
    }

    /**
     * Every text gets the builder's linefeedsAfter; cutPaper is never set here, so it stays false
     * unless a caller changes it afterwards.
     */
    public PrintablesBuilder text(String text, int size) {
        PrintText printable = new PrintText(alignment, text, width, size, bold, textSize);
        printable.setLinefeedsAfter(linefeedsAfter);
        printables.add(printable);
        return this;
    }

    public List<Printable> getPrintables() {
        return printables;
    }
}
