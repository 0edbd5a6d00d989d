/*
 * Immutable text element. PrintablesBuilder fills it from its defaults, so width, bold and text
 * size match across one builder's texts, while size may differ per line.
 */
package com.tormetra.android.wiegen.print.dto;

/**
 * A line of text in a paper width in dots, with a size factor, bold or not and a text size.
 */
public class PrintText extends Printable {

    private final String text;
    private final int width;
    /**
     * A per-line factor, separate from the float textSize; the test passes size 1 beside text size
     * 24f.
     */
    private final int size;
    private final boolean bold;
    private final float textSize;

    public PrintText(Alignment alignment, String text, int width, int size, boolean bold, float textSize) {
        super(alignment);
        this.text = text;
        this.width = width;
        this.size = size;
        this.bold = bold;
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public float getTextSize() {
        return textSize;
    }
}
