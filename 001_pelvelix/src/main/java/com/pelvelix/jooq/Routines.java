/*
 * Offers static entry points for the stored functions UuidFromBin and UuidToBin, each in three
 * forms. One form runs the function at once through a Configuration and returns its String result.
 * The other two wrap the call as a Field, so it is embedded in a larger SQL statement and
 * evaluated by the database. Every call builds a fresh routine object, so no state is shared
 * between calls.
 */
package com.pelvelix.jooq;

import com.pelvelix.jooq.routines.Uuidfrombin;
import com.pelvelix.jooq.routines.Uuidtobin;

import org.jooq.Configuration;
import org.jooq.Field;

public class Routines {

  /**
   * Call <code>robotdb.UuidFromBin</code>
   */
  public static String uuidfrombin(Configuration configuration
			, String _Bin) {
		Uuidfrombin f = new Uuidfrombin();
		f.set_Bin(_Bin);

		// getReturnValue only holds the function's result after execute has run against the given
		// configuration, so these two steps must stay in this order.
		f.execute(configuration);
		return f.getReturnValue();
	}

  /**
   * Get <code>robotdb.UuidFromBin</code> as a field.
   */
  public static Field<String> uuidfrombin(String _Bin) {
		Uuidfrombin f = new Uuidfrombin();
		f.set_Bin(_Bin);

		return f.asField();
	}

  /**
   * Get <code>robotdb.UuidFromBin</code> as a field.
   */
  public static Field<String> uuidfrombin(Field<String> _Bin) {
		Uuidfrombin f = new Uuidfrombin();
		f.set_Bin(_Bin);

		return f.asField();
	}

  /**
   * Call <code>robotdb.UuidToBin</code>
   */
  public static String uuidtobin(Configuration configuration
			, String _Uuid) {
		Uuidtobin f = new Uuidtobin();
		f.set_Uuid(_Uuid);

		f.execute(configuration);
		return f.getReturnValue();
	}

  /**
   * Get <code>robotdb.UuidToBin</code> as a field.
   */
  public static Field<String> uuidtobin(String _Uuid) {
		Uuidtobin f = new Uuidtobin();
		f.set_Uuid(_Uuid);

		return f.asField();
	}

  /**
   * Get <code>robotdb.UuidToBin</code> as a field.
   */
  public static Field<String> uuidtobin(Field<String> _Uuid) {
		Uuidtobin f = new Uuidtobin();
		f.set_Uuid(_Uuid);

		return f.asField();
	}
}
