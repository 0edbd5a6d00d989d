/*
 * Holds the tare as a double; the Bluetooth test expects exactly 1.25 back when the weight is
 * 1.25.
 */
package com.tormetra.android.pos.connect.wiegen.dto.result;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;

/**
 * The weighed tare in kg.
 */
public class TaraResult implements IWiEgenResult {

    private final double tara;

    public TaraResult(double tara) {
        this.tara = tara;
    }

    public double getTara() {
        return tara;
    }
}
