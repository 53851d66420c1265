/*
 * Checks which tasks findAllReadyTasks returns and in what order, inserting one task for each rule
 * straight through the DAO.
 */
package com.pelvelix.robot.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelvelix.robot.RobotTestBase;
import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallTask;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class CallTaskDaoTest extends RobotTestBase {
  @Autowired
  private CallTaskDao callTaskDao;

  private void insert(String recipient, int status, int retryCount, Long nextTryTime) {
    CallTask task = new CallTask();
    task.setPlanId(1);
    task.setRecipient(recipient);
    task.setStatus(status);
    task.setRetryCount(retryCount);
    task.setNextTryTime(nextTryTime == null ? null : new Timestamp(nextTryTime));
    callTaskDao.insert(task);
  }

  @Test
  void readyTasksAreNotDoneUnderFiveRetriesAndDueByStatusThenRetries() {
    // A minute ago, so tasks with this time are due.
    long past = System.currentTimeMillis() - 60_000;
    // Status 2 is done, retry count 5 is past the limit, and a future or null next try time is not
    // due, so these four must be left out.
    insert("done", 2, 0, past);
    insert("retried out", 0, 5, past);
    insert("not due", 0, 0, System.currentTimeMillis() + 600_000);
    insert("test call", 0, 0, null);
    insert("retrying", 1, 0, past);
    insert("new, tried 3", 0, 3, past);
    insert("new, tried 1", 0, 1, past);

    // Of the rest, status 0 comes before status 1, and within a status fewer retries come first.
    assertEquals(Arrays.asList("new, tried 1", "new, tried 3", "retrying"),
        callTaskDao.findAllReadyTasks(0, 20).stream().map(CallTask::getRecipient).collect(Collectors.toList()));
  }
}
