/*
 * jOOQ converter between binary columns and UUID strings, with both directions delegated to
 * Utility.
 */
package com.pelvelix.core;

import com.google.common.base.Strings;

import org.jooq.Converter;

public class CustomUUIDConverter implements Converter<byte[], String> {
    @Override
    public String from(byte[] databaseObject) {
        // Null or zero-length bytes give null, just as a null or empty string gives null in to, so
        // both sides share one empty value.
        return (databaseObject == null || databaseObject.length == 0) ? null : Utility.uuidFromBin(databaseObject);
    }

    @Override
    public byte[] to(String userObject) {
        return Strings.isNullOrEmpty(userObject) ? null : Utility.uuidToBin(userObject);
    }

    @Override
    public Class<byte[]> fromType() {
        return byte[].class;
    }

    @Override
    public Class<String> toType() {
        return String.class;
    }

}
