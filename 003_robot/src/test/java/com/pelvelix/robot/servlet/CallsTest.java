/*
 * Exercises the call flow from the telephony side: the test-call endpoint, the TwiML a call
 * fetches, and the key-press handler. The handler answers the pressed digit with a spoken
 * reaction, a callback PUT, or a redirect back to the message.
 */
package com.pelvelix.robot.servlet;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvelix.robot.RobotTestBase;
import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallTask;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;

class CallsTest extends RobotTestBase {
  /**
   * Key 1 thanks the caller and calls back to the listener; key 9 has REPLAY as its reaction,
   * which redirects.
   */
  private static final String KEYS = "[{\"key\": \"1\", \"reactiveMsg\": \"ありがとうございました\", \"callbackUri\": \""
      + LISTENER + "/confirm/{id}\"}, {\"key\": \"9\", \"reactiveMsg\": \"REPLAY\"}]";
  private static final String SAY = "<Say language=\"ja-JP\" voice=\"alice\">";
  /**
   * What the handler returns when it has nothing to say: an empty Say.
   */
  private static final String SILENCE = "<Response>" + SAY + "</Say></Response>";

  @Autowired
  private CallTaskDao callTaskDao;
  @Autowired
  private CallHistoryDao callHistoryDao;

  private String createTask(Long nextTryTime) {
    return (String) postJson("/robot/api/tasks", task(createPlan(KEYS), "09012345678", nextTryTime, "09:00～18:00")).get("id");
  }

  /**
   * Posts the way the telephony service does, with Digits as a form field; null leaves the field
   * out.
   */
  private ResponseEntity<String> pressKey(String taskId, String digits) {
    LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
    if (digits != null) {
      form.add("Digits", digits);
    }
    return rest.postForEntity("/twilio/handle-key?taskId=" + taskId, form, String.class);
  }

  @Test
  void testCallIsStoredCalledLoggedAndPostedToSlack() throws Exception {
    // Points Slack posts at the listener so the payload can be read back.
    ReflectionTestUtils.setField(slackService, "endPoint", LISTENER + "/slack");
    String id = (String) postJson("/robot/api/tasks/test",
        task(createPlan(KEYS), "819012345678", System.currentTimeMillis(), "09:00～18:00")).get("id");

    CallTask task = callTaskDao.find(id);
    // A test call is done at once and keeps no next try time, even though one was sent.
    assertEquals(2, task.getStatus());
    assertNull(task.getNextTryTime());
    List<CallHistory> histories = callHistoryDao.findAll(0, 10);
    assertEquals(1, histories.size());
    assertEquals(id, histories.get(0).getTaskId());
    String sid = histories.get(0).getTwilioSid();
    assertTrue(sid.matches("CA[0-9a-f]{32}"), sid);
    String slack = RECEIVED.poll(5, SECONDS);
    // The Slack body is form encoded, with the call sid inside the payload field.
    assertTrue(slack.startsWith("POST /slack payload=") && slack.contains(sid), slack);
  }

  @Test
  void twimlSaysTheMainMessageFilledFromTheTaskInAGather() {
    // Ten minutes ahead, so this is not a test task and its Gather gets an action for the key
    // press.
    String id = createTask(System.currentTimeMillis() + 600_000);

    // The pattern gets name from the task's msgParams; the empty Say after the Gather runs if five
    // seconds pass with no key.
    assertEquals("<Response><Gather timeout=\"5\" numDigits=\"1\" action=\"/twilio/twilio/handle-key?taskId=" + id
        + "\" method=\"POST\">" + SAY + "こんにちは太郎さん</Say></Gather>" + SAY + "</Say></Response>",
        rest.getForObject("/twilio?taskId=" + id, String.class));
  }

  @Test
  void testTaskHearsTheDefaultParamsWithNoActionAndAnUnknownTaskNothing() {
    // A null next try time marks a test task: the defaultParams name is used and the Gather has no
    // action.
    String twiml = rest.getForObject("/twilio?taskId=" + createTask(null), String.class);

    assertTrue(twiml.contains(SAY + "こんにちはゲストさん</Say></Gather>") && !twiml.contains("action="), twiml);
    // An unknown task id gives an empty body, read as null.
    assertNull(rest.getForObject("/twilio?taskId=" + UUID.randomUUID(), String.class));
  }

  @Test
  void pressedKeyMarksTheTaskDoneCallsBackAndSaysTheReaction() throws Exception {
    String id = createTask(System.currentTimeMillis());

    // Key 1 answers with its reactiveMsg and marks the task done.
    assertEquals("<Response>" + SAY + "ありがとうございました</Say></Response>", pressKey(id, "1").getBody());
    assertEquals(2, callTaskDao.find(id).getStatus());
    // The callback URI fills {id} from msgParams, as the status check does.
    assertEquals("PUT /confirm/42 ", RECEIVED.poll(5, SECONDS));
  }

  @Test
  void replayOrAnUnmatchedKeyRedirectsToTheMessageAndNoCallbackUriSendsNothing() {
    String id = createTask(System.currentTimeMillis());

    // 5 matches no key and 9 is REPLAY; both get a 302 back to the message.
    for (String digits : new String[] {"5", "9"}) {
      ResponseEntity<String> answer = pressKey(id, digits);
      assertEquals(HttpStatus.FOUND, answer.getStatusCode());
      assertTrue(answer.getHeaders().getLocation().toString().endsWith("/twilio/twilio?taskId=" + id));
    }
    // Neither key has a callback URI, so the listener received nothing.
    assertTrue(RECEIVED.isEmpty());
  }

  @Test
  void noDigitsOrAnUnknownTaskSaysNothing() {
    assertEquals(SILENCE, pressKey(createTask(System.currentTimeMillis()), null).getBody());
    // A random task id has no plan, so even a listed digit gets silence.
    assertEquals(SILENCE, pressKey(UUID.randomUUID().toString(), "1").getBody());
  }
}
