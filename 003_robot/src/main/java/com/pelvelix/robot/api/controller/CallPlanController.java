/*
 * Manages call plans over HTTP: paged listing, lookup, JSON update, form-based creation, and a
 * paged view of the call histories recorded for one plan. Each handler passes straight through to
 * the plan or history DAO, with no validation of its own.
 */
package com.pelvelix.robot.api.controller;

import com.google.common.collect.ImmutableMap;
import com.pelvelix.core.MultiValueMapUtil;
import com.pelvelix.robot.dao.CallHistoryDao;
import com.pelvelix.robot.dao.CallPlanDao;
import com.pelvelix.robot.entity.CallPlan;

import java.util.Map;

import org.jooq.types.UInteger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/robot/api/plans")
public class CallPlanController {

  @Autowired
  private CallPlanDao callPlanDao;

  @Autowired
  private CallHistoryDao callHistoryDao;


  @RequestMapping(value = "", method = RequestMethod.GET)
  public Map<String, Object> list(
   @RequestParam(value = "offset", defaultValue = "0") int offset,
   @RequestParam(value = "limit", defaultValue = "20") int limit) {
    // Returns one page of plans plus the full plan count, so a client can work out page numbers
    // from "count" and its own "limit".
    return ImmutableMap.of("rows", callPlanDao.findAll(offset, limit), "count", callPlanDao.countAll());
  }

  @RequestMapping(value = "{id}", method = RequestMethod.GET)
  public CallPlan get(@PathVariable("id") int id) {
    return callPlanDao.find(UInteger.valueOf(id));
  }

  @RequestMapping(value = "{id}", method = RequestMethod.POST)
  public CallPlan update(@PathVariable("id") int id, @RequestBody CallPlan callPlan) {
    // The id from the path overrides any id in the request body, so the body cannot redirect the
    // update to another plan.
    callPlan.setId(UInteger.valueOf(id));
    return callPlanDao.update(callPlan);
  }

  @RequestMapping(value = "", method = RequestMethod.POST)
  @Transactional
  public CallPlan save(@RequestParam MultiValueMap<String, String> body) {
    CallPlan plan = new CallPlan();
    // Create reads form or query parameters rather than JSON, unlike update; the utility copies
    // matching values onto the blank plan, and its result replaces the local reference before
    // insert.
    plan = MultiValueMapUtil.map(body, plan);
    return callPlanDao.insert(plan);
  }

  @RequestMapping(value = "{id}/histories", method = RequestMethod.GET)
  public Map<String, Object> getHistories(@PathVariable("id") int id,
                                          @RequestParam(value = "offset", defaultValue = "0") int offset,
                                          @RequestParam(value = "limit", defaultValue = "20") int limit) {
    // Here the plan id stays a plain int for the history DAO, and rows and total come from two
    // separate queries filtered by that id.
    return ImmutableMap.of("rows", callHistoryDao.findAllByPlanId(id, offset, limit), "count", callHistoryDao.countAllByPlanId(id));
  }
}
