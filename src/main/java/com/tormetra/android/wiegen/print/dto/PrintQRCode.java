/*
 * Printable for a QR code. Unlike PrintText it takes no width. Linefeeds and the paper cut are set
 * through the Printable setters after construction.
 */
package com.tormetra.android.wiegen.print.dto;

/**
 * A QR code of the content, each module size dots wide, with the given error correction level
 * (0 = L, 1 = M, 2 = Q, 3 = H).
 */
public class PrintQRCode extends Printable {

    private final String content;
    private final int size;
    /**
     * Expected in 0 to 3, per the mapping above; nothing here checks the range.
     */
    private final int errorCorrection;

    public PrintQRCode(Alignment alignment, String content, int size, int errorCorrection) {
        super(alignment);
        this.content = content;
        this.size = size;
        this.errorCorrection = errorCorrection;
    }

    public String getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    public int getErrorCorrection() {
        return errorCorrection;
    }
}
