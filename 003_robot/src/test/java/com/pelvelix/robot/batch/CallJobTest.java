/*
 * Runs the call job once per test against a single due task and checks the outcome. A call inside
 * the calling hours logs a history, raises retries, sets status 1, locks the recipient in Redis
 * and moves the next try past the plan interval. Outside the hours the next try moves to the next
 * slot start in UTC. A STOP status answer or an existing lock means no call.
 */
package com.pelvelix.robot.batch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.pelvelix.robot.RobotTestBase;
import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallTask;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;

/** Calling hours are written in Japan time, UTC+9; the JVM runs in UTC. */
class CallJobTest extends RobotTestBase {
  /**
   * Already in 81 form, so the Redis lock key can be built from it directly.
   */
  private static final String RECIPIENT = "819012345678";

  @Autowired
  private JobLauncher jobLauncher;
  @Autowired
  private Job callJob;
  @Autowired
  private CallTaskDao callTaskDao;
  @Autowired
  private CallHistoryDao callHistoryDao;

  @BeforeEach
  void notNearMidnight() {
    // Slots below convert to times around UTC midnight, such as 08:58 JST to 23:58 UTC; a run
    // across midnight would shift the expected date, so such times are skipped.
    LocalTime now = LocalTime.now();
    assumeTrue(now.isAfter(LocalTime.of(0, 5)) && now.isBefore(LocalTime.of(23, 50)), "slots below sit at UTC midnight");
  }

  /** A due task of a new plan, with the given hours. */
  private String dueTask(String timeParams) {
    // Due a minute ago; the plan has an empty key map because no key is pressed here.
    return (String) postJson("/robot/api/tasks",
        task(createPlan("[]"), RECIPIENT, System.currentTimeMillis() - 60_000, timeParams)).get("id");
  }

  private CallTask runJob(String taskId) throws Exception {
    // nanoTime makes each run's parameters differ, so each run is a new job instance.
    BatchStatus status = jobLauncher.run(callJob,
        new JobParametersBuilder().addLong("time", System.nanoTime()).toJobParameters()).getStatus();
    assertEquals(BatchStatus.COMPLETED, status);
    return callTaskDao.find(taskId);
  }

  private void assertNotCalled(CallTask task) {
    assertEquals(0, task.getRetryCount());
    assertEquals(0, callHistoryDao.countAll());
  }

  @Test
  void dueTaskInsideItsHoursIsCalledLoggedAndLocked() throws Exception {
    // 09:00 to 08:59 JST is 00:00 to 23:59 UTC, which covers any time the guard allows.
    String id = dueTask("09:00～08:59");

    CallTask task = runJob(id);

    // The status URI fills {id} from msgParams, so the check is a GET of /status/42 with an empty
    // body.
    assertEquals("GET /status/42 ", RECEIVED.poll(5, SECONDS));
    List<CallHistory> histories = callHistoryDao.findAll(0, 10);
    assertEquals(1, histories.size());
    assertEquals(id, histories.get(0).getTaskId());
    assertTrue(histories.get(0).getTwilioSid().matches("CA[0-9a-f]{32}"));
    assertEquals(1, task.getRetryCount());
    assertEquals(1, task.getStatus());
    assertNotNull(redis.opsForValue().get("ROBOT_CALLING_" + RECIPIENT));
    // With the plan's interval of 10, the next try must land more than nine minutes from now.
    assertTrue(task.getNextTryTime().after(new Timestamp(System.currentTimeMillis() + 9 * 60_000)));
  }

  @Test
  void taskBeforeItsSlotWaitsForTheSlotStartTodayInUtc() throws Exception {
    // 08:58 to 08:59 JST is 23:58 to 23:59 UTC, still ahead today, so the task waits for that
    // start.
    CallTask task = runJob(dueTask("08:58～08:59"));

    assertNotCalled(task);
    assertEquals(Timestamp.valueOf(LocalDateTime.of(LocalDate.now(), LocalTime.of(23, 58))), task.getNextTryTime());
  }

  @Test
  void taskAfterItsLastSlotWaitsForTheFirstStartTomorrowInUtc() throws Exception {
    // Both slots end by 00:03 UTC, which has passed, so the next try is the first start, 00:00 UTC
    // tomorrow.
    CallTask task = runJob(dueTask("09:00～09:01／09:02～09:03"));

    assertNotCalled(task);
    assertEquals(Timestamp.valueOf(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(0, 0))), task.getNextTryTime());
  }

  @Test
  void taskWithNoSlotGetsNoNextTryAndTheJobCompletes() throws Exception {
    CallTask task = runJob(dueTask(""));

    assertNotCalled(task);
    assertNull(task.getNextTryTime());
  }

  @Test
  void hoursWithFullWidthSeparatorsAndSpacesGiveEachSlot() throws Exception {
    // The second slot, 09:02 to 08:59 JST, covers now once the spaces are ignored; a single retry
    // shows the call was made.
    assertEquals(1, runJob(dueTask("09:00～09:01 ／ 09:02 ～ 08:59")).getRetryCount());
  }

  @Test
  void stopReactionMarksTheTaskDoneWithNoCall() throws Exception {
    // The plan maps this status check answer to STOP.
    statusAnswer = "done";

    CallTask task = runJob(dueTask("09:00～08:59"));

    assertNotCalled(task);
    assertEquals(2, task.getStatus());
  }

  @Test
  void lockedRecipientIsNotCalled() throws Exception {
    // The same lock the job sets after a call, here set beforehand for five minutes.
    redis.opsForValue().set("ROBOT_CALLING_" + RECIPIENT, RECIPIENT, Duration.ofMinutes(5));

    assertNotCalled(runJob(dueTask("09:00～08:59")));
  }
}
