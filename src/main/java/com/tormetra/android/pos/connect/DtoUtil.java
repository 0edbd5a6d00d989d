/*
 * Turns a DTO into the bytes that travel in one Bluetooth frame and back again: marshall writes
 * WiConnegson's typed JSON as UTF-8, and unmarshall decodes UTF-8 and parses it back.
 */
package com.tormetra.android.pos.connect;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of a DTO as they travel over Bluetooth: its JSON in UTF-8.
 */
public final class DtoUtil {

    private DtoUtil() {
    }

    public static byte[] marshall(IConnectDto dto) {
        return WiConnegson.toDtoJson(dto).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Every failure is reported as a checked IOException, so Bluetooth code treats an unreadable
     * payload like a broken stream; both a null parse result and any runtime parsing error are
     * wrapped.
     */
    public static IConnectDto unmarshall(byte[] data) throws IOException {
        try {
            IConnectDto dto = WiConnegson.fromDtoJson(new String(data, StandardCharsets.UTF_8));
            if (dto == null) {
                throw new IOException("no DTO");
            }
            return dto;
        } catch (RuntimeException ex) {
            throw new IOException("no DTO", ex);
        }
    }
}
