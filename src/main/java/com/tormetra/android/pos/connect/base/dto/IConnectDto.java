package com.tormetra.android.pos.connect.base.dto;

/**
 * Every request and result that the connects exchange, locally or over Bluetooth.
 */
public interface IConnectDto {
}
