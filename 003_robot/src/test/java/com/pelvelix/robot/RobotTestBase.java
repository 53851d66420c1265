/*
 * Base for the robot's integration tests. It starts the whole application on a random port and one
 * local HTTP listener per JVM that records every request and answers with a set text. Before each
 * test it empties the three call tables, drops recipient locks in Redis, clears recorded requests
 * and resets the Slack endpoint. The helpers create plans and tasks through the REST API, so the
 * tests also exercise the controllers.
 */
package com.pelvelix.robot;

import static com.pelvelix.jooq.Tables.CALL_HISTORY_TBL;
import static com.pelvelix.jooq.Tables.CALL_PLAN_TBL;
import static com.pelvelix.jooq.Tables.CALL_TASK_TBL;

import com.pelvelix.robot.api.service.SlackService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jooq.DSLContext;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The service against MariaDB, Redis and the Twilio stand-in, with the batch schedule off. A small
 * HTTP listener takes the callbacks and the Slack posts, and answers status checks.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "robot.batch.cron=-")
public abstract class RobotTestBase {
  /**
   * Each request as "METHOD URI BODY", for tests to poll; static because the listener starts
   * before any test instance exists.
   */
  protected static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();
  /**
   * Body of every listener answer, which the plan reads as the status check result; volatile
   * because the listener thread reads what the test thread sets.
   */
  protected static volatile String statusAnswer = "calling";
  /**
   * Set when the class loads, so the address is known before any plan is built.
   */
  protected static final String LISTENER = startListener();

  @Autowired
  protected TestRestTemplate rest;
  @Autowired
  protected DSLContext create;
  @Autowired
  protected StringRedisTemplate redis;
  @Autowired
  protected SlackService slackService;

  private static String startListener() {
    try {
      // Port 0 lets the system pick a free port; a backlog of 0 means the default.
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      server.createContext("/", exchange -> {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        RECEIVED.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        byte[] answer = statusAnswer.getBytes(StandardCharsets.UTF_8);
        // The length must be the byte count, which differs from the character count for non-ASCII
        // answers.
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(answer);
        }
      });
      server.start();
      return "http://localhost:" + server.getAddress().getPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @BeforeEach
  void cleanUp() {
    create.deleteFrom(CALL_HISTORY_TBL).execute();
    create.deleteFrom(CALL_TASK_TBL).execute();
    create.deleteFrom(CALL_PLAN_TBL).execute();
    // Removes every recipient lock left by an earlier call, so no test finds its number already
    // locked.
    redis.delete(redis.keys("ROBOT_CALLING_*"));
    RECEIVED.clear();
    statusAnswer = "calling";
    // One test points the Slack endpoint at the listener; this puts the empty value back.
    ReflectionTestUtils.setField(slackService, "endPoint", "");
  }

  /** A plan made as a client makes it, through the form POST; returns its id. */
  protected int createPlan(String keyActionMap) {
    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
    form.add("name", "reminder");
    form.add("retry", "3");
    form.add("interval", "10");
    form.add("caller", "815011112222");
    form.add("msgMap", "{\"main\": {\"pattern\": \"こんにちは{name}さん\", \"defaultParams\": {\"name\": \"ゲスト\"}}}");
    form.add("keyActionMap", keyActionMap);
    // The plan checks LISTENER/status/{id}; an answer of done maps to STOP and calling maps to
    // CONTINUE.
    form.add("statusCheckMap", "{\"statusCheckUri\": \"" + LISTENER + "/status/{id}\","
        + " \"reactionMap\": {\"done\": \"STOP\", \"calling\": \"CONTINUE\"}}");
    return (Integer) rest.postForObject("/robot/api/plans", form, Map.class).get("id");
  }

  /** POSTs a JSON body and returns the JSON answer as a map. */
  protected Map<String, Object> postJson(String path, String json) {
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    return rest.postForObject(path, new HttpEntity<>(json, headers), Map.class);
  }

  protected String task(int planId, String recipient, Long nextTryTime, String timeParams) {
    // msgParams is a JSON string inside the JSON body, hence the double escaping; a null
    // nextTryTime is written as JSON null.
    return "{\"planId\": " + planId + ", \"recipient\": \"" + recipient + "\", \"msgParams\": \"{\\\"name\\\": \\\"太郎\\\", \\\"id\\\": \\\"42\\\"}\","
        + " \"timeParams\": \"" + timeParams + "\", \"nextTryTime\": " + nextTryTime + "}";
  }
}
