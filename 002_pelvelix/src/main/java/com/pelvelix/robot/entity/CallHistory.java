/*
 * Entity for one call record linked to a task. It carries the taskId, a calling count, a sid
 * string, the call timestamp and an attached CallTask object, plus the inherited create and update
 * times.
 */
package com.pelvelix.robot.entity;

import java.sql.Timestamp;

import org.jooq.types.UInteger;

public class CallHistory extends BaseEntity {

    /**
     * jOOQ's unsigned integer, so ids above Integer.MAX_VALUE still fit.
     */
    private UInteger id;
    private String taskId;
    private Integer callingCount;
    private String twilioSid;
    private Timestamp calledTime;

    /**
     * Set separately from taskId; nothing here keeps the two in step.
     */
    private CallTask callTask;


    public UInteger getId() {
        return id;
    }

    public void setId(UInteger id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getCallingCount() {
        return callingCount;
    }

    public void setCallingCount(Integer callingCount) {
        this.callingCount = callingCount;
    }

    public String getTwilioSid() {
        return twilioSid;
    }

    public void setTwilioSid(String twilioSid) {
        this.twilioSid = twilioSid;
    }

    public Timestamp getCalledTime() {
        return calledTime;
    }

    public void setCalledTime(Timestamp calledTime) {
        this.calledTime = calledTime;
    }

    public CallTask getCallTask() {
        return callTask;
    }

    public void setCallTask(CallTask callTask) {
        this.callTask = callTask;
    }

    /**
     * Leaves out id, callTask and the inherited timestamps, so printing a history never descends
     * into its CallTask.
     */
    @Override
    public String toString() {
        return "CallHistory{" +
                "taskId='" + taskId + '\'' +
                ", callingCount=" + callingCount +
                ", twilioSid='" + twilioSid + '\'' +
                ", calledTime=" + calledTime +
                '}';
    }

}
