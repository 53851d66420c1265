/*
 * Describes robotdb.UuidToBin, which takes a 36-character string and returns a 16-byte binary
 * value that Java reads back as a String.
 */
package com.pelvelix.jooq.routines;

import com.pelvelix.core.CustomUUIDConverter;
import com.pelvelix.jooq.Robotdb;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.SQLDataType;

public class Uuidtobin extends AbstractRoutine<String> {
  private static final long serialVersionUID = -551532798;
  public static final Parameter<String> RETURN_VALUE = createParameter("RETURN_VALUE", SQLDataType.BINARY.length(16), false, new CustomUUIDConverter());
  public static final Parameter<String> _UUID = createParameter("_uuid", SQLDataType.CHAR.length(36), false);

  public Uuidtobin() {
    // The converter is given both here and on RETURN_VALUE so the BINARY(16) result reaches Java
    // as a String, matching the AbstractRoutine<String> type.
    super("UuidToBin", Robotdb.ROBOTDB, SQLDataType.BINARY.length(16), new CustomUUIDConverter());

    setReturnParameter(RETURN_VALUE);
    addInParameter(_UUID);
  }
  public void set_Uuid(String value) {
    setValue(_UUID, value);
  }
  public void set_Uuid(Field<String> field) {
    setField(_UUID, field);
  }
}
