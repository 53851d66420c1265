/*
 * Publishes jOOQ key metadata for the robotdb tables. It defines identity (auto-increment) columns
 * for the history and plan tables, and a single-column primary key on id for each of the three
 * tables. The public constants only forward to two private holder classes, which build the keys by
 * calling the createIdentity and createUniqueKey helpers they inherit from AbstractKeys. Table
 * classes such as CallTaskTbl read these constants back in getPrimaryKey and getKeys.
 */
package com.pelvelix.jooq;

import com.pelvelix.jooq.tables.CallHistoryTbl;
import com.pelvelix.jooq.tables.CallPlanTbl;
import com.pelvelix.jooq.tables.CallTaskTbl;
import com.pelvelix.jooq.tables.records.CallHistoryTblRecord;
import com.pelvelix.jooq.tables.records.CallPlanTblRecord;
import com.pelvelix.jooq.tables.records.CallTaskTblRecord;

import org.jooq.Identity;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.AbstractKeys;
import org.jooq.types.UInteger;

public class Keys {

	/**
	 * Only the history and plan tables get an identity here, so jOOQ does not treat
	 * call_task_tbl.id as a database-generated value.
	 */
	public static final Identity<CallHistoryTblRecord, UInteger> IDENTITY_CALL_HISTORY_TBL =
			Identities0.IDENTITY_CALL_HISTORY_TBL;

	public static final Identity<CallPlanTblRecord, UInteger> IDENTITY_CALL_PLAN_TBL =
			Identities0.IDENTITY_CALL_PLAN_TBL;

	public static final UniqueKey<CallHistoryTblRecord> KEY_CALL_HISTORY_TBL_PRIMARY =
			UniqueKeys0.KEY_CALL_HISTORY_TBL_PRIMARY;

	public static final UniqueKey<CallPlanTblRecord> KEY_CALL_PLAN_TBL_PRIMARY =
			UniqueKeys0.KEY_CALL_PLAN_TBL_PRIMARY;

	public static final UniqueKey<CallTaskTblRecord> KEY_CALL_TASK_TBL_PRIMARY =
			UniqueKeys0.KEY_CALL_TASK_TBL_PRIMARY;

	private static class Identities0 extends AbstractKeys {
		/**
		 * Both identities are typed UInteger, meaning these two id columns are unsigned integers,
		 * unlike the String-mapped binary id of call_task_tbl.
		 */
		public static Identity<CallHistoryTblRecord, UInteger> IDENTITY_CALL_HISTORY_TBL =
				createIdentity(CallHistoryTbl.CALL_HISTORY_TBL, CallHistoryTbl.CALL_HISTORY_TBL.ID);
		public static Identity<CallPlanTblRecord, UInteger> IDENTITY_CALL_PLAN_TBL =
				createIdentity(CallPlanTbl.CALL_PLAN_TBL, CallPlanTbl.CALL_PLAN_TBL.ID);
	}

	private static class UniqueKeys0 extends AbstractKeys {
		public static final UniqueKey<CallHistoryTblRecord> KEY_CALL_HISTORY_TBL_PRIMARY =
				createUniqueKey(CallHistoryTbl.CALL_HISTORY_TBL, new TableField[]{
						CallHistoryTbl.CALL_HISTORY_TBL.ID});
		public static final UniqueKey<CallPlanTblRecord> KEY_CALL_PLAN_TBL_PRIMARY =
				createUniqueKey(CallPlanTbl.CALL_PLAN_TBL, new TableField[]{
						CallPlanTbl.CALL_PLAN_TBL.ID});
		public static final UniqueKey<CallTaskTblRecord> KEY_CALL_TASK_TBL_PRIMARY =
				createUniqueKey(CallTaskTbl.CALL_TASK_TBL, new TableField[]{
						CallTaskTbl.CALL_TASK_TBL.ID});
	}
}
