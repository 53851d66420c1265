/*
 * Exposes stored call history over HTTP as a paged list and a single-record lookup, passing each
 * request straight to the history DAO.
 */
package com.pelvelix.robot.api.controller;

import com.google.common.collect.ImmutableMap;
import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.entity.CallHistory;

import java.util.Map;

import org.jooq.types.UInteger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/robot/api/histories")
public class CallHistoryController {
  @Autowired
  private CallHistoryDao callHistoryDao;

  @RequestMapping(value = "", method = RequestMethod.GET)
  public Map<String, Object> list(
    @RequestParam(value = "offset", defaultValue = "0") int offset,
    @RequestParam(value = "limit", defaultValue = "20") int limit) {
    // Offset and limit go to the DAO unchecked; the total comes from a separate count query and is
    // returned under the key "size", whereas the plan and task lists name it "count".
    return ImmutableMap.of("rows", callHistoryDao.findAll(offset, limit), "size", callHistoryDao.countAll());
  }

  @RequestMapping(value = "{id}", method = RequestMethod.GET)
  public CallHistory get(@PathVariable("id") int id) {
    // The int path id is turned into the unsigned jOOQ type that the DAO looks records up by.
    return callHistoryDao.find(UInteger.valueOf(id));
  }
}
