package com.tormetra.android.pos.connect.base;

/**
 * What an API call of a connect hands back.
 */
public interface APIResult {
}
