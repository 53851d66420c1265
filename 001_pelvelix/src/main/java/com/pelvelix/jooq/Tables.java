/*
 * Shortcut constants to the single reference instance of each robotdb table, so queries can import
 * one class instead of three.
 */
package com.pelvelix.jooq;

import com.pelvelix.jooq.tables.CallHistoryTbl;
import com.pelvelix.jooq.tables.CallPlanTbl;
import com.pelvelix.jooq.tables.CallTaskTbl;

public class Tables {

	public static final CallHistoryTbl CALL_HISTORY_TBL = com.pelvelix.jooq.tables.CallHistoryTbl.CALL_HISTORY_TBL;

	public static final CallPlanTbl CALL_PLAN_TBL = com.pelvelix.jooq.tables.CallPlanTbl.CALL_PLAN_TBL;

	public static final CallTaskTbl CALL_TASK_TBL = com.pelvelix.jooq.tables.CallTaskTbl.CALL_TASK_TBL;
}
