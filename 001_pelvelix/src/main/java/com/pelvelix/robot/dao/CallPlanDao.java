/*
 * Call plans with the base CRUD methods, plus plain paging. findAll has no ORDER BY, so the order
 * of rows from one page to the next is left to the database.
 */
package com.pelvelix.robot.dao;

import com.pelvelix.jooq.tables.records.CallPlanTblRecord;
import com.pelvelix.robot.entity.CallPlan;

import java.util.List;

import org.jooq.types.UInteger;
import org.springframework.stereotype.Component;

import static com.pelvelix.jooq.Tables.CALL_PLAN_TBL;
import static org.jooq.impl.DSL.count;

@Component
public class CallPlanDao extends BaseDao<CallPlanTblRecord, CallPlan, UInteger> {
    public CallPlanDao() {
        super(CALL_PLAN_TBL, CallPlan.class);
    }

    @Override
    protected UInteger getId(CallPlan object) {
        return object.getId();
    }

    @Override
    protected void setId(CallPlan object, UInteger id) {
        object.setId(id);
    }

    public List<CallPlan> findAll(int offset, int limit) {
        return create.select()
                .from(CALL_PLAN_TBL)
                .limit(offset, limit)
                .fetchInto(getType());
    }

    /**
     * Gives the total number of plans for paging alongside findAll.
     */
    public int countAll() {
        return create.selectCount().from(CALL_PLAN_TBL).fetchOne(count());
    }
}
