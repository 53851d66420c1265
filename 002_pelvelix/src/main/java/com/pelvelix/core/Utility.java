/*
 * Static helpers: JSON reading and writing through one shared Jackson ObjectMapper, and conversion
 * of a UUID string to and from its 16-byte binary form.
 */
package com.pelvelix.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class Utility {

    /**
     * Built once and reused by both JSON methods, so no call builds its own mapper.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Malformed JSON is rethrown unchecked, as in CallPlan's getMapped methods.
     */
    public static <T> T jsonToObject(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String mapToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The 16 bytes of a 36-character UUID, in the order they are written.
     */
    public static byte[] uuidToBin(String uuid) {
        UUID value = UUID.fromString(uuid);
        // ByteBuffer writes big-endian, so the high 64 bits come first; a string that is not a
        // UUID makes fromString throw IllegalArgumentException.
        return ByteBuffer.allocate(16)
                .putLong(value.getMostSignificantBits())
                .putLong(value.getLeastSignificantBits())
                .array();
    }

    public static String uuidFromBin(byte[] bin) {
        ByteBuffer buffer = ByteBuffer.wrap(bin);
        // Java evaluates arguments left to right, so the first getLong reads the high half,
        // matching uuidToBin; fewer than 16 bytes throws BufferUnderflowException.
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }
}
