/*
 * Maps the call_task_tbl table of robotdb for jOOQ, with one shared reference instance, a typed
 * field per column, and a primary key taken from Keys. Each row is a call task for one recipient
 * number, tied to a plan by plan_id. A row also carries a status, a count of dial attempts, the
 * next time the task may be tried, and text parameters for the message and the allowed dates and
 * times. Aliases and renames both create new instances through the private constructors, but only
 * an alias keeps a link to CALL_TASK_TBL.
 */
package com.pelvelix.jooq.tables;

import com.pelvelix.core.CustomUUIDConverter;
import com.pelvelix.jooq.Keys;
import com.pelvelix.jooq.Robotdb;
import com.pelvelix.jooq.tables.records.CallTaskTblRecord;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.TableImpl;

public class CallTaskTbl extends TableImpl<CallTaskTblRecord> {

	private static final long serialVersionUID = -421821340;

	/**
	 * The reference instance of <code>call_task_tbl</code>
	 */
	public static final CallTaskTbl CALL_TASK_TBL = new CallTaskTbl();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<CallTaskTblRecord> getRecordType() {
		return CallTaskTblRecord.class;
	}

	/**
	 * The column <code>call_task_tbl.id</code>.
	 */
	public final TableField<CallTaskTblRecord, String> ID = createField("id", org.jooq.impl.SQLDataType.BINARY.length(16).nullable(false), this, "", new CustomUUIDConverter());

	/**
	 * The column <code>call_task_tbl.plan_id</code>.
	 */
	public final TableField<CallTaskTblRecord, Integer> PLAN_ID = createField("plan_id", org.jooq.impl.SQLDataType.INTEGER.nullable(false).defaulted(true), this, "");

	/**
	 * The column <code>call_task_tbl.recipient</code>.
	 * 接收号码
	 */
	public final TableField<CallTaskTblRecord, String> RECIPIENT = createField("recipient", org.jooq.impl.SQLDataType.CHAR.length(16).nullable(false).defaulted(true), this, "接收号码");

	/**
	 * The column <code>call_task_tbl.status</code>.
	 * 状态 0:新规；1:重试中；2:完成
	 */
	public final TableField<CallTaskTblRecord, Integer> STATUS = createField("status", org.jooq.impl.SQLDataType.INTEGER.nullable(false).defaulted(true), this, "状态 0:新规；1:重试中；2:完成");

	/**
	 * The column <code>call_task_tbl.retry_count</code>.
	 * 已拨打次数
	 */
	public final TableField<CallTaskTblRecord, Integer> RETRY_COUNT = createField("retry_count", org.jooq.impl.SQLDataType.INTEGER.nullable(false).defaulted(true), this, "已拨打次数");

	/**
	 * The column <code>call_task_tbl.next_try_time</code>.
	 * 下次可拨打时间
	 */
	public final TableField<CallTaskTblRecord, Timestamp> NEXT_TRY_TIME = createField("next_try_time", org.jooq.impl.SQLDataType.TIMESTAMP, this, "下次可拨打时间");

	/**
	 * The column <code>call_task_tbl.msg_params</code>.
	 * 信息构成参数
	 */
	public final TableField<CallTaskTblRecord, String> MSG_PARAMS = createField("msg_params", org.jooq.impl.SQLDataType.CLOB, this, "信息构成参数");

	/**
	 * The column <code>call_task_tbl.date_params</code>.
	 * 可拨打日期
	 */
	public final TableField<CallTaskTblRecord, String> DATE_PARAMS = createField("date_params", org.jooq.impl.SQLDataType.CLOB, this, "可拨打日期");

	/**
	 * The column <code>call_task_tbl.time_params</code>.
	 * 可拨打时间
	 */
	public final TableField<CallTaskTblRecord, String> TIME_PARAMS = createField("time_params", org.jooq.impl.SQLDataType.CLOB, this, "可拨打时间");

	/**
	 * The column <code>call_task_tbl.update_time</code>.
	 */
	public final TableField<CallTaskTblRecord, Timestamp> UPDATE_TIME = createField("update_time", org.jooq.impl.SQLDataType.TIMESTAMP.nullable(false).defaulted(true), this, "");

	/**
	 * The column <code>call_task_tbl.create_time</code>.
	 */
	public final TableField<CallTaskTblRecord, Timestamp> CREATE_TIME = createField("create_time", org.jooq.impl.SQLDataType.TIMESTAMP.nullable(false).defaulted(true), this, "");

	/**
	 * Create a <code>call_task_tbl</code> table reference
	 */
	public CallTaskTbl() {
		// The no-argument form uses the real table name and no aliased table, which is how
		// CALL_TASK_TBL itself is built.
		this("call_task_tbl", null);
	}

	/**
	 * Create an aliased <code>call_task_tbl</code> table reference
	 */
	public CallTaskTbl(String alias) {
		// The alias refers back to CALL_TASK_TBL, so queries render the real table under the alias
		// name, for example call_task_tbl as t.
		this(alias, CALL_TASK_TBL);
	}

	private CallTaskTbl(String alias, Table<CallTaskTblRecord> aliased) {
		this(alias, aliased, null);
	}

	private CallTaskTbl(String alias, Table<CallTaskTblRecord> aliased, Field<?>[] parameters) {
		super(alias, Robotdb.ROBOTDB, aliased, parameters, "");
	}

	@Override
	public UniqueKey<CallTaskTblRecord> getPrimaryKey() {
		return Keys.KEY_CALL_TASK_TBL_PRIMARY;
	}

	@Override
	public List<UniqueKey<CallTaskTblRecord>> getKeys() {
		return Arrays.<UniqueKey<CallTaskTblRecord>>asList(Keys.KEY_CALL_TASK_TBL_PRIMARY);
	}

	@Override
	public CallTaskTbl as(String alias) {
		return new CallTaskTbl(alias, this);
	}

	/**
	 * Rename this table
	 */
	public CallTaskTbl rename(String name) {
		// rename passes null as the aliased table, so unlike as() the result stands for a table
		// actually named name rather than an alias of call_task_tbl.
		return new CallTaskTbl(name, null);
	}
}
