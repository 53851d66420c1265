/*
 * A row of call_task_tbl: one recipient to call under a plan, with the progress of those calls.
 * The ready-task query selects on status, retryCount and nextTryTime. In the tests a called task
 * has status 1, a finished one has status 2, and retryCount grows by one per call.
 */
package com.pelvelix.robot.entity;

import java.sql.Timestamp;
import java.util.UUID;

public class CallTask extends BaseEntity {

    /**
     * call_task_tbl has no identity, so a new task gets its UUID here, before it is inserted.
     */
    private String id = UUID.randomUUID().toString();
    private Integer planId;
    private String recipient;
    /**
     * Starts at 0, as for a new task; the tests expect 2 after a STOP reaction or a pressed key,
     * and a task at 2 is never ready.
     */
    private Integer status = 0;
    /**
     * Calls made so far; findAllReadyTasks leaves a task out once this reaches 5.
     */
    private Integer retryCount = 0;
    private Timestamp nextTryTime;
    /**
     * A JSON string of values for the message pattern, such as {"name": "太郎", "id": "42"} in the
     * tests.
     */
    private String msgParams;
    private String dateParams;
    /**
     * Calling hours as text in Japan time: slots like 09:00～18:00, joined by ／; an empty string
     * gives no slot.
     */
    private String timeParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Timestamp getNextTryTime() {
        return nextTryTime;
    }

    public void setNextTryTime(Timestamp nextTryTime) {
        this.nextTryTime = nextTryTime;
    }

    public String getMsgParams() {
        return msgParams;
    }

    public void setMsgParams(String msgParams) {
        this.msgParams = msgParams;
    }

    public String getDateParams() {
        return dateParams;
    }

    public void setDateParams(String dateParams) {
        this.dateParams = dateParams;
    }

    public String getTimeParams() {
        return timeParams;
    }

    public void setTimeParams(String timeParams) {
        this.timeParams = timeParams;
    }

    /**
     * A test call has no next try time, so the batch never picks it up.
     */
    public boolean isTestCallTask() {
        return nextTryTime == null;
    }
}
