/*
 * Represents the robotdb schema as one shared instance, which the table and routine classes pass
 * to their superclass constructors, and lists the three tables jOOQ sees when it walks the schema.
 */
package com.pelvelix.jooq;

import com.pelvelix.jooq.tables.CallHistoryTbl;
import com.pelvelix.jooq.tables.CallPlanTbl;
import com.pelvelix.jooq.tables.CallTaskTbl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jooq.Table;
import org.jooq.impl.SchemaImpl;

public class Robotdb extends SchemaImpl {

	private static final long serialVersionUID = 2104451989;

	/**
	 * The reference instance of <code>robotdb</code>
	 */
	public static final Robotdb ROBOTDB = new Robotdb();

	/**
	 * No further instances allowed
	 */
	private Robotdb() {
		super("robotdb");
	}

	@Override
	public final List<Table<?>> getTables() {
		// Copying into a new ArrayList makes each call return a fresh, resizable list instead of
		// the fixed-size list from Arrays.asList.
		List result = new ArrayList();
		result.addAll(getTables0());
		return result;
	}

	private final List<Table<?>> getTables0() {
		return Arrays.<Table<?>>asList(
			CallHistoryTbl.CALL_HISTORY_TBL,
			CallPlanTbl.CALL_PLAN_TBL,
			CallTaskTbl.CALL_TASK_TBL);
	}
}
