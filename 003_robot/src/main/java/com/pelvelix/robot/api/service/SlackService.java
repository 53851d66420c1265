/*
 * Posts a notification to the configured Slack endpoint as a single green attachment with a title
 * and text, and does nothing when no endpoint is set.
 */
package com.pelvelix.robot.api.service;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;
import com.pelvelix.core.Utility;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SlackService {
  private static final Logger LOGGER = LoggerFactory.getLogger(SlackService.class.getName());


  @Value("#{rbmsConfig['slack.endpoint.url']}")
  private String endPoint;

  public void send(String subject, String body) {
    if(!Strings.isNullOrEmpty(endPoint)){
      try{
        // The payload is JSON sent in the form field "payload"; Slack renders the color "good" as
        // green.
        Map<String, ?> payload = ImmutableMap.of(
            "attachments", ImmutableList.of(
                ImmutableMap.of("color", "good", "title", subject, "text", body)
            )
        );
        Unirest.post(endPoint)
            .field("payload", Utility.mapToJson(payload))
            .asString();
      } catch(UnirestException e){
        // Only UnirestException is caught and logged; the HTTP response itself is not checked.
        LOGGER.error("Failed to post to slack", e);
      }
    }
  }


}
