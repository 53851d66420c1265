/*
 * Sends plain HTTP GET and PUT requests to callback URIs through Unirest, logging failures instead
 * of throwing them.
 */
package com.pelvelix.robot.api.service;

import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CallBackClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(CallBackClient.class.getName());

  public String get(String uri) {
    try {
      return Unirest.get(uri).asString().getBody();
    } catch (UnirestException e) {
      LOGGER.error("Failed to get " + uri, e);
      // A failed request returns null, so callers must handle null.
      return null;
    }
  }

  public void put(String uri) {
    try {
      // The answer is read and discarded; only the request matters.
      Unirest.put(uri).asString();
    } catch (UnirestException e) {
      LOGGER.error("Failed to put " + uri, e);
    }
  }
}
