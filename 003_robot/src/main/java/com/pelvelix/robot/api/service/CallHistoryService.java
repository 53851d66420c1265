/*
 * Builds a history record for each placed call from the task and the Twilio call, announces it on
 * Slack, and stores it; geneAndInsertHistory does all three in that order.
 */
package com.pelvelix.robot.api.service;

import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallTask;
import com.twilio.rest.api.v2010.account.Call;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CallHistoryService {

  @Autowired
  CallHistoryDao callHistoryDao;
  @Autowired
  SlackService slackService;

  public CallHistory geneCallHistory(CallTask callTask, Call call) {
    CallHistory callHistory = new CallHistory();
    Integer retrycount = callTask.getRetryCount();
    if(retrycount == null) {
      // A task that was never retried has a null count, which is recorded as calling count 0.
      retrycount = 0;
    }
    callHistory.setCallingCount(retrycount);
    callHistory.setTaskId(callTask.getId());
    callHistory.setTwilioSid(call.getSid());
    callHistory.setCalledTime(Timestamp.valueOf(LocalDateTime.now()));

    // The Slack message goes out while building, before insert, so it is sent even if the later
    // insert fails; the record's toString is the message body.
    slackService.send("One Call Has Been Made", callHistory.toString());

    return callHistory;
  }

  public CallHistory insertHistory(CallHistory callHistory) {
    return callHistoryDao.insert(callHistory);
  }

  public CallHistory geneAndInsertHistory(CallTask callTask, Call call) {
    return insertHistory(geneCallHistory(callTask, call));
  }
}
