/*
 * Places outbound calls through Twilio's REST API from the plan's caller number to the task's
 * recipient, pointing Twilio at the configured TwiML base URI with the task id as a query
 * parameter. It also publishes the configured gather timeout as a static field.
 */
package com.pelvelix.robot.api.service;

import com.pelvelix.robot.entity.CallPlan;
import com.pelvelix.robot.entity.CallTask;
import com.twilio.Twilio;
import com.twilio.rest.api.v2010.account.Call;
import com.twilio.type.PhoneNumber;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TwilioService {
  @Value("#{rbmsConfig['twilio.account.sid']}")
  private String accountSid;
  @Value("#{rbmsConfig['twilio.auth.token']}")
  private String authToken;
  @Value("#{rbmsConfig['twilio.twiml.uri']}")
  private String twimlUri;

  public static int TWILIO_GATHER_TIMEOUT;
  public static final int TWILIO_GATHER_DIGITS = 1;

  public Call makeCall(CallTask callTask, CallPlan callPlan) throws URISyntaxException {
    // The Twilio client is initialized globally on every call, before the request is built.
    Twilio.init(accountSid, authToken);
    return Call.creator(new PhoneNumber(callTask.getRecipient()), new PhoneNumber(callPlan.getCaller()),
      new URI(twimlUri + "/twilio?taskId=" + callTask.getId())).create();
  }

  @Value("#{rbmsConfig['twilio.timeout']}")
  public void setTwilioGatherTimeout(int twilioGatherTimeout) {
    TWILIO_GATHER_TIMEOUT = twilioGatherTimeout;
  }
}
