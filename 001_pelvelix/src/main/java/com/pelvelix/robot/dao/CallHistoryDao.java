/*
 * Call history rows are read together with their call task through a join and paged by task
 * creation time, newest first. Each joined row is split by fetchCallHistory into a CallHistory and
 * its attached CallTask. The count methods give paging totals over the matching rows.
 */
package com.pelvelix.robot.dao;

import com.pelvelix.jooq.tables.records.CallHistoryTblRecord;
import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallTask;

import java.util.List;
import java.util.stream.Collectors;

import org.jooq.Record;
import org.jooq.types.UInteger;
import org.springframework.stereotype.Component;

import static com.pelvelix.jooq.Tables.CALL_HISTORY_TBL;
import static com.pelvelix.jooq.Tables.CALL_TASK_TBL;
import static org.jooq.impl.DSL.count;

@Component
public class CallHistoryDao extends BaseDao<CallHistoryTblRecord, CallHistory, UInteger> {

    public CallHistoryDao() {
        super(CALL_HISTORY_TBL, CallHistory.class);
    }

    @Override
    protected UInteger getId(CallHistory object) {
        return object.getId();
    }

    @Override
    protected void setId(CallHistory object, UInteger id) {
        object.setId(id);
    }

    /**
     * A left join keeps histories whose task row is missing; their CallTask is then built from
     * null columns. limit(offset, limit) with offset 20 and limit 10 returns rows 21 to 30.
     */
    public List<CallHistory> findAll(int offset, int limit) {
        return create.select()
                .from(CALL_HISTORY_TBL)
                .leftJoin(CALL_TASK_TBL).on(CALL_TASK_TBL.ID.eq(CALL_HISTORY_TBL.TASK_ID))
                .orderBy(CALL_TASK_TBL.CREATE_TIME.desc())
                .limit(offset, limit)
                .stream()
                .map(this::fetchCallHistory)
                .collect(Collectors.toList());
    }

    /**
     * The histories of one plan's tasks, in the same order as findAll.
     */
    public List<CallHistory> findAllByPlanId(int planId, int offset, int limit) {
        // An inner join is used here, so histories without a task are left out.
        return create.select()
                .from(CALL_HISTORY_TBL)
                .join(CALL_TASK_TBL).on(CALL_TASK_TBL.ID.eq(CALL_HISTORY_TBL.TASK_ID))
                .where(CALL_TASK_TBL.PLAN_ID.eq(planId))
                .orderBy(CALL_TASK_TBL.CREATE_TIME.desc())
                .limit(offset, limit)
                .stream()
                .map(this::fetchCallHistory)
                .collect(Collectors.toList());
    }

    /**
     * Each table's columns are picked out of the joined row separately, so each entity only reads
     * the columns of its own table.
     */
    CallHistory fetchCallHistory(Record record) {
        CallHistory callHistory = record.into(CALL_HISTORY_TBL).into(CallHistory.class);
        callHistory.setCallTask(record.into(CALL_TASK_TBL).into(CallTask.class));
        return callHistory;
    }

    /**
     * Counts the history table alone, without the join that findAll uses.
     */
    public int countAll() {
        return create.selectCount().from(CALL_HISTORY_TBL).fetchOne(count());
    }

    /**
     * Total for paging, over the same rows as findAllByPlanId.
     */
    public int countAllByPlanId(int planId) {
        return create.selectCount().from(CALL_HISTORY_TBL)
                .join(CALL_TASK_TBL).on(CALL_TASK_TBL.ID.eq(CALL_HISTORY_TBL.TASK_ID))
                .where(CALL_TASK_TBL.PLAN_ID.eq(planId)).fetchOne(count());
    }
}
