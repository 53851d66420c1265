/*
 * Handles call tasks over HTTP: paged listing, lookup by string id, creation with the recipient
 * number normalized, and a test endpoint that stores a task and dials it at once. The test path
 * runs the service steps in order: fetch the task's plan, place the call through Twilio, then
 * record a history row carrying the call's sid.
 */
package com.pelvelix.robot.api.controller;

import com.google.common.collect.ImmutableMap;
import com.pelvelix.core.HttpStatusException;
import com.pelvelix.robot.api.service.CallHistoryService;
import com.pelvelix.robot.api.service.CallTaskService;
import com.pelvelix.robot.api.service.TwilioService;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallTask;
import com.twilio.rest.api.v2010.account.Call;

import java.net.URISyntaxException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/robot/api/tasks")
public class CallTaskController {
  private final static Logger logger = LoggerFactory.getLogger(CallTaskController.class);
  
  @Autowired
  private CallTaskDao callTaskDao;

  @Autowired
  private CallTaskService callTaskService;
  
  @Autowired
  private TwilioService twilioService;

  @Autowired
  private CallHistoryService callHistoryService;
  

  @RequestMapping(value = "", method = RequestMethod.GET)
  public Map<String, Object> list(
    @RequestParam(value = "offset", defaultValue = "0") int offset,
    @RequestParam(value = "limit", defaultValue = "20") int limit) {
    return ImmutableMap.of("rows", callTaskDao.findAll(offset, limit), "count", callTaskDao.countAll());
  }

  @RequestMapping(value = "{id}", method = RequestMethod.GET)
  public CallTask get(@PathVariable("id") String id) {
    return callTaskDao.find(id);
  }

  @RequestMapping(value = "", method = RequestMethod.POST)
  @Transactional
  public CallTask create(@RequestBody CallTask body) {
    // Normalization runs before insert, so a task created through this endpoint is stored with a
    // recipient starting with "81".
    checkRecipient(body);
    return callTaskDao.insert(body);
  }

  // Normalizes the recipient to the "81" country-code form without a leading trunk zero
  private void checkRecipient(CallTask body) {
    String recipient = body.getRecipient();
    // Example: "09012345678" has no "81" prefix, loses its leading zero to become "9012345678",
    // and is stored as "819012345678"; an input already in that form comes out unchanged.
    recipient = StringUtils.removeStart(recipient, "81");
    recipient = StringUtils.stripStart(recipient, "0");
    body.setRecipient("81" + recipient);
  }

  @RequestMapping(value = "test", method = RequestMethod.POST)
  @Transactional
  public CallTask test(@RequestBody CallTask body) {
    // A test task is dialed immediately instead of waiting for a schedule, so any next try time
    // from the body is dropped and status 2 is forced before insert.
    if(body.getNextTryTime() != null) {
      body.setNextTryTime(null);
    }
    body.setStatus(2);
    CallTask callTask = callTaskDao.insert(body);
    try {
      // The call uses the task returned by insert, whose id goes into the callback URI, so the
      // insert must come first.
      Call call = twilioService.makeCall(callTask, callTaskService.getCallPlan(callTask));
      callHistoryService.geneAndInsertHistory(callTask, call);
    } catch (URISyntaxException e) {
      logger.error("Test Call Failed", e);
      // URISyntaxException arises while building the callback URI, before any call is placed;
      // rethrowing it as an unchecked HTTP 500 rolls back the transactional insert under Spring's
      // default rules.
      throw new HttpStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "Test Call Failed");
    }
    return callTask;
  }
}
