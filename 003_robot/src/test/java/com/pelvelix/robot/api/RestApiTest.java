/*
 * Drives the REST API end to end. Plans are created by form POST, read, paged and updated by JSON.
 * Tasks are stored with their recipient in 81 form, and only open ones are listed. Histories are
 * listed with their tasks and per plan, including two inserted in one call.
 */
package com.pelvelix.robot.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.pelvelix.robot.RobotTestBase;
import com.pelvelix.robot.api.service.CallHistoryService;
import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.entity.CallHistory;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RestApiTest extends RobotTestBase {
  /**
   * A single key answer, which must come back as the same JSON text.
   */
  private static final String KEYS = "[{\"key\": \"1\", \"reactiveMsg\": \"OK\"}]";

  @Autowired
  private CallHistoryService callHistoryService;
  @Autowired
  private CallHistoryDao callHistoryDao;

  @Test
  void formPostCreatesAPlanWithItsNewId() {
    int id = createPlan(KEYS);

    Map<String, Object> plan = rest.getForObject("/robot/api/plans/" + id, Map.class);
    assertEquals("reminder", plan.get("name"));
    // The form value "10" comes back as a JSON number.
    assertEquals(10, plan.get("interval"));
    assertEquals(KEYS, plan.get("keyActionMap"));
  }

  @Test
  void plansArePagedWithTheirCount() {
    createPlan(KEYS);
    createPlan(KEYS);
    int last = createPlan(KEYS);

    // Offset 2 with limit 2 over three plans leaves only the last one, while count still reports
    // all three.
    Map<String, Object> page = rest.getForObject("/robot/api/plans?offset=2&limit=2", Map.class);
    assertEquals(3, page.get("count"));
    List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("rows");
    assertEquals(1, rows.size());
    assertEquals(last, rows.get(0).get("id"));
  }

  @Test
  void jsonPostUpdatesAPlan() {
    int id = createPlan(KEYS);
    Map<String, Object> plan = rest.getForObject("/robot/api/plans/" + id, Map.class);
    plan.put("name", "renamed");
    plan.put("interval", 30);

    // Posting the full plan as JSON updates it in place; fields left unchanged, such as
    // keyActionMap, must survive.
    rest.postForObject("/robot/api/plans/" + id, plan, Map.class);

    plan = rest.getForObject("/robot/api/plans/" + id, Map.class);
    assertEquals("renamed", plan.get("name"));
    assertEquals(30, plan.get("interval"));
    assertEquals(KEYS, plan.get("keyActionMap"));
  }

  @Test
  void tasksAreCreatedInThe81FormAndOnlyOpenOnesListed() {
    int plan = createPlan(KEYS);
    // A recipient starting with 0 is stored with 81 in place of that 0, so 09012345678 becomes
    // 819012345678.
    String id = (String) postJson("/robot/api/tasks", task(plan, "09012345678", null, "")).get("id");
    // Status 2 and retry count 5 make these two closed, so the list shows only the first task.
    postJson("/robot/api/tasks", "{\"planId\": " + plan + ", \"recipient\": \"819000000001\", \"status\": 2}");
    postJson("/robot/api/tasks", "{\"planId\": " + plan + ", \"recipient\": \"819000000002\", \"retryCount\": 5}");

    Map<String, Object> task = rest.getForObject("/robot/api/tasks/" + id, Map.class);
    assertEquals("819012345678", task.get("recipient"));
    assertEquals(0, task.get("status"));
    Map<String, Object> page = rest.getForObject("/robot/api/tasks", Map.class);
    assertEquals(1, page.get("count"));
    assertEquals(id, ((List<Map<String, Object>>) page.get("rows")).get(0).get("id"));
  }

  /** A history of a new task of the plan, not yet inserted. */
  private CallHistory history(int plan) {
    CallHistory history = new CallHistory();
    // Each history needs a real task, so one is created through the API first.
    history.setTaskId((String) postJson("/robot/api/tasks", task(plan, "09012345678", null, "")).get("id"));
    history.setCallingCount(1);
    // CA followed by 32 hex digits, the same pattern CallJobTest checks.
    history.setTwilioSid("CA0123456789abcdef0123456789abcdef");
    history.setCalledTime(new Timestamp(System.currentTimeMillis()));
    return history;
  }

  @Test
  void historiesAreListedWithTheirTasks() {
    int plan = createPlan(KEYS);
    // insertHistory returns the history with its generated id.
    int id = callHistoryService.insertHistory(history(plan)).getId().intValue();

    Map<String, Object> page = rest.getForObject("/robot/api/histories", Map.class);
    // The history page reports its total as size, where the plan and task pages use count.
    assertEquals(1, page.get("size"));
    Map<String, Object> row = ((List<Map<String, Object>>) page.get("rows")).get(0);
    assertEquals("819012345678", ((Map<String, Object>) row.get("callTask")).get("recipient"));
    assertEquals("CA0123456789abcdef0123456789abcdef",
        rest.getForObject("/robot/api/histories/" + id, Map.class).get("twilioSid"));
    assertEquals(1, rest.getForObject("/robot/api/plans/" + plan + "/histories", Map.class).get("count"));
  }

  @Test
  void historiesInsertedTogetherGetTheirIdsAndEachPlanListsItsOwn() {
    int plan = createPlan(KEYS);
    int other = createPlan(KEYS);
    CallHistory first = history(plan);
    CallHistory second = history(other);
    // Both histories go in through one call, and the DAO must set the id on each object.
    callHistoryDao.insert(first, second);

    Map<String, Object> page = rest.getForObject("/robot/api/plans/" + other + "/histories", Map.class);
    assertEquals(1, page.get("count"));
    // Only second belongs to other, so that plan's page holds exactly this row.
    assertEquals(second.getId().intValue(), ((List<Map<String, Object>>) page.get("rows")).get(0).get("id"));
    assertNotNull(first.getId());
  }
}
