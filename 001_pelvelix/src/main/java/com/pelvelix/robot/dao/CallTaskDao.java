/*
 * Call tasks, keyed by a String id. findAll and countAll share defaultCondition, so the page and
 * its total always cover the same rows. findAllReadyTasks picks the tasks that are due for another
 * attempt, with its own filter and ordering.
 */
package com.pelvelix.robot.dao;

import com.pelvelix.jooq.tables.records.CallTaskTblRecord;
import com.pelvelix.robot.entity.CallTask;

import java.sql.Timestamp;
import java.util.List;

import org.jooq.Condition;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Component;

import static com.pelvelix.jooq.Tables.CALL_TASK_TBL;
import static org.jooq.impl.DSL.count;

@Component
public class CallTaskDao extends BaseDao<CallTaskTblRecord, CallTask, String> {

    public CallTaskDao() {
        super(CALL_TASK_TBL, CallTask.class);
    }

    @Override
    protected String getId(CallTask object) {
        return object.getId();
    }

    @Override
    protected void setId(CallTask object, String id) {
        object.setId(id);
    }

    public List<CallTask> findAll(int offset, int limit) {
        return create.select().from(CALL_TASK_TBL)
                .where(defaultCondition())
                .limit(offset, limit)
                .fetchInto(getType());
    }

    public int countAll() {
        return create.selectCount().from(CALL_TASK_TBL)
                .where(defaultCondition()).fetchOne(count());
    }

    private Condition defaultCondition() {
        // Starting from trueCondition lets further conditions be chained with and(). A row matches
        // when status is 0 and retry_count is at most 4.
        return DSL.trueCondition()
                .and(CALL_TASK_TBL.STATUS.eq(0))
                .and(CALL_TASK_TBL.RETRY_COUNT.lessThan(5));
    }

    /**
     * Tasks with status 2, with five or more retries, or whose next_try_time is not yet past are
     * left out. A null next_try_time never compares as less, so those rows are left out too. Rows
     * are sorted by status and then by retry count, so lower values come first.
     */
    public List<CallTask> findAllReadyTasks(int offset, int limit) {
        return create.select().from(CALL_TASK_TBL)
                .where(CALL_TASK_TBL.STATUS.notEqual(2)
                        .and(CALL_TASK_TBL.RETRY_COUNT.lessThan(5))
                        .and(CALL_TASK_TBL.NEXT_TRY_TIME.lessThan(new Timestamp(System.currentTimeMillis()))))
                .orderBy(CALL_TASK_TBL.STATUS, CALL_TASK_TBL.RETRY_COUNT)
                .limit(offset, limit)
                .fetchInto(getType());
    }
}
