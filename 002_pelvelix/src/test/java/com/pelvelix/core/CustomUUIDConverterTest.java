/*
 * Checks that CustomUUIDConverter turns a UUID string into exactly 16 bytes and back, and that it
 * maps empty input to null in either direction.
 */
package com.pelvelix.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CustomUUIDConverterTest {
    private final CustomUUIDConverter converter = new CustomUUIDConverter();

    @Test
    void uuidRoundTripsThroughItsSixteenBytes() {
        String uuid = "00112233-4455-6677-8899-aabbccddeeff";
        byte[] bin = converter.to(uuid);

        assertArrayEquals(new byte[] {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77,
                (byte) 0x88, (byte) 0x99, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff}, bin);
        // The round trip must give back the same lowercase string.
        assertEquals(uuid, converter.from(bin));
    }

    @Test
    void emptyMapsToNull() {
        assertNull(converter.to(""));
        // An empty byte array counts as no value, not as an error.
        assertNull(converter.from(new byte[0]));
    }
}
