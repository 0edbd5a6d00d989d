/*
 * Has a single value, so every printable is centered.
 */
package com.tormetra.android.wiegen.print.dto;

/**
 * Where a printable stands on the paper.
 */
public enum Alignment {
    CENTER_ALIGN
}
