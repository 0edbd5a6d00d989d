/*
 * The contract for requests run by SPOSAppController: each is a DTO that builds its own launch
 * intent and decodes the answer.
 */
package com.tormetra.android.pos.connect.spay.dto.base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.spay.SPOSAppException;

/**
 * A request to the S-POS app. The concrete requests come from the library's caller: each knows
 * the intent that starts the S-POS app for it and how to read the app's answer.
 */
public interface ISPOSParams extends IConnectDto {

    Intent toIntent();

    /**
     * Receives the answer to the intent from toIntent; throwing SPOSAppException reports a failed
     * answer.
     */
    ISPOSResult toResult(ActivityResult result) throws SPOSAppException;
}
