/*
 * Decides whether a scheduled call task may be dialed now and handles the keypad digit a recipient
 * presses. checkCallable chains three tests: an optional remote status check from the task's plan,
 * the task's time slots, and a Redis lock on the recipient number, which lockRecipientPhoneNumber
 * sets. callback matches a digit against the plan's key actions, sets task status 2 and fires the
 * action's callback URI. Every task change is written back through the task DAO at once.
 */
package com.pelvelix.robot.api.service;

import com.google.common.base.Strings;
import com.pelvelix.core.Utility;
import com.pelvelix.robot.dao.CallPlanDao;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallPlan;
import com.pelvelix.robot.entity.CallTask;
import com.pelvelix.robot.entity.KeyAction;
import com.pelvelix.robot.entity.TaskStatusCheck;
import com.pelvelix.robot.entity.TimeSlot;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jooq.types.UInteger;
import org.openide.util.MapFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class CallTaskService {

  @Autowired
  private CallTaskDao callTaskDao;

  @Autowired
  private CallPlanDao callPlanDao;

  @Autowired
  private CallBackClient client;

  @Autowired
  private RedisSerice redisSerice;


  public String callback(String taskId, String digit) {
    String reactiveMsg = null;
    final CallTask callTask = callTaskDao.find(taskId);
    if (callTask == null) {
      return "";
    }
    KeyAction keyAction = findKeyAction(callTask, digit);
    if (keyAction != null) {
      updateTaskStatus(callTask, 2);
      reactiveMsg = keyAction.getReactiveMsg();
      // The reply is null for an unmatched digit and also for "REPLAY"; an unknown task id gives
      // an empty string instead.
      if ("REPLAY".equals(reactiveMsg)) {
        reactiveMsg = null;
      }
      makeCallBack(callTask, keyAction);
    }

    return reactiveMsg;
  }

  public boolean checkCallable(CallTask callTask) {
    // The checks short-circuit in this order, so the time check, which also writes the next try
    // time, runs only after the status check passes, and Redis is consulted last.
    return checkCurrentTaskStatus(callTask) && checkCallTiming(callTask) && checkIsNotCallingRecipient(callTask.getRecipient());

  }

  private boolean checkIsNotCallingRecipient(String recipient) {
    // A Redis failure also yields null, so the recipient then counts as not being called.
    return redisSerice.getPhoneNumber(recipient) == null;
  }

  public void lockRecipientPhoneNumber(CallTask callTask) {
    updateTaskStatus(callTask, 1);
    redisSerice.setPhoneNumber(callTask.getRecipient());
  }


  private boolean checkCurrentTaskStatus(CallTask calltask) {
    CallPlan plan = getCallPlan(calltask);
    TaskStatusCheck statusCheck = plan.getMappedStatusCheckMap();
    if (statusCheck != null) {
      // The task's msgParams JSON fills the placeholders in the plan's status URI; the GET
      // response text is looked up in the reaction map, and only "STOP" halts the task, while an
      // unknown response or any other action lets the call go ahead.
      Map msgParams = Utility.jsonToObject(calltask.getMsgParams(), HashMap.class);
      String uri = MapFormat.format(statusCheck.getStatusCheckUri(), msgParams);
      String response = client.get(uri);
      String nextAction = statusCheck.getReactionMap().get(response);

      if (nextAction != null) {
        switch (nextAction) {
          case "CONTINUE":
            break;
          case "STOP":
            updateTaskStatus(calltask, 2);
            return false;
        }
      }
    }

    return true;
  }

  private boolean checkCallTiming(CallTask callTask) {
    return checkCallTime(callTask) && checkCallDate(callTask);
  }

  private boolean checkCallDate(CallTask callTask) {
    return true;
  }

  private boolean checkCallTime(CallTask callTask) {
    // Example with slots 09:00～12:00/13:00～18:00 and plan interval 30: at 12:30 the next try is
    // today 13:00 and the task is not callable; at 14:00 it is callable with next try 14:30; at
    // 19:00 no slot matches, so the next try is tomorrow 09:00. The loop assumes slots are listed
    // earliest first.
    LocalTime callTime = LocalTime.now();
    LocalDateTime nextRetry = null;
    boolean callable = false;

    List<TimeSlot> slots = getDurations(callTask);
    for (TimeSlot slot : slots ) {
      if (callTime.isBefore(slot.getUtcStart())) {
        nextRetry = LocalDateTime.of(LocalDate.now(), slot.getUtcStart());
        break;
      }
      if (callTime.isBefore(slot.getUtcEnd())) {
        callable = true;
        CallPlan plan = getCallPlan(callTask);
        nextRetry = LocalDateTime.of(LocalDate.now(), callTime.plusMinutes(plan.getInterval()));
        break;
      }
    }
    if (nextRetry == null && !slots.isEmpty()) {
      nextRetry = LocalDateTime.of(LocalDate.now().plusDays(1), slots.get(0).getUtcStart());
    }
    // Without a slot the task is never callable, so it gets no next try
    callTask.setNextTryTime(nextRetry == null ? null : Timestamp.valueOf(nextRetry));
    callTaskDao.update(callTask);

    return callable;
  }

  // Slots are separated by "/" (full-width allowed), start and end joined by a full-width tilde
  private List<TimeSlot> getDurations(CallTask callTask) {
    List<TimeSlot> slots = new ArrayList<>();
    String timeParams = Strings.nullToEmpty(callTask.getTimeParams());
    // Spaces are removed and the full-width slash becomes "/" before splitting; a piece without
    // exactly one tilde is skipped, and an unparseable time makes LocalTime.parse throw.
    String[] timeSlots =  timeParams.replaceAll(" ", "").replaceAll("／", "/").split("/");

    for (String timeSlot : timeSlots) {
      String[] timePair = timeSlot.split("～");
      if (timePair.length == 2) {
        slots.add(new TimeSlot(LocalTime.parse(timePair[0]), LocalTime.parse(timePair[1])));
      }
    }

    return slots;
  }

  public CallPlan getCallPlan(CallTask callTask) {
    return callPlanDao.find(UInteger.valueOf(callTask.getPlanId()));
  }

  private void updateTaskStatus(CallTask callTask, int status) {
    callTask.setStatus(status);
    callTaskDao.update(callTask);
  }

  public void updateRetryCount(CallTask callTask) {
    // A null count is taken as 0, so the first retry stores 1.
    callTask.setRetryCount((callTask.getRetryCount() == null ? 0 : callTask.getRetryCount()) + 1);
    callTaskDao.update(callTask);
  }


  private KeyAction findKeyAction(CallTask task, String digit) {

    CallPlan plan = callPlanDao.find(UInteger.valueOf(task.getPlanId()));
    List<KeyAction> keyActionList= plan.getMappedKeyMap();
    if(CollectionUtils.isEmpty(keyActionList)) {
      return null;
    }
    for (KeyAction key : keyActionList) {
      // Actions are tried in list order, so an "ANY" entry placed before a specific digit wins
      // over it.
      if ("ANY".equals(key .getKey()) || digit.equals(key.getKey())) {
        return key;
      }
    }
    return null;
  }

  private void makeCallBack(CallTask task, KeyAction keyAction) {
    // An action without a callback URI ends here; otherwise the task's msgParams fill its
    // placeholders and a PUT is sent.
    if (StringUtils.isEmpty(keyAction.getCallbackUri())) return;
    Map msgParams = Utility.jsonToObject(task.getMsgParams(), HashMap.class);

    String uri = MapFormat.format(keyAction.getCallbackUri(), msgParams);
    client.put(uri);
  }
}
