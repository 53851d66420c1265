/*
 * Describes the database function robotdb.UuidFromBin, which takes a 16-byte binary value and
 * returns a 36-character string; Routines builds an instance, sets its input, then executes it or
 * uses it as a field.
 */
package com.pelvelix.jooq.routines;

import com.pelvelix.core.CustomUUIDConverter;
import com.pelvelix.jooq.Robotdb;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.SQLDataType;

public class Uuidfrombin extends AbstractRoutine<String> {
  private static final long serialVersionUID = 225385861;
  public static final Parameter<String> RETURN_VALUE = createParameter("RETURN_VALUE", SQLDataType.CHAR.length(36), false);
  /**
   * CustomUUIDConverter lets callers supply a String for this BINARY(16) parameter; the converter
   * decides how that String maps to the bytes sent.
   */
  public static final Parameter<String> _BIN = createParameter("_bin", SQLDataType.BINARY.length(16), false, new CustomUUIDConverter());

  public Uuidfrombin() {
    super("UuidFromBin", Robotdb.ROBOTDB, SQLDataType.CHAR.length(36));

    setReturnParameter(RETURN_VALUE);
    addInParameter(_BIN);
  }
  public void set_Bin(String value) {
    setValue(_BIN, value);
  }
  public void set_Bin(Field<String> field) {
    setField(_BIN, field);
  }
}
