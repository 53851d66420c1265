/*
 * Turns each call task into a call-history record for the writer: tasks failing the callable check
 * are dropped, otherwise the recipient number is locked before the call is placed and the retry
 * count is updated after.
 */
package com.pelvelix.robot.batch;

import com.pelvelix.robot.api.service.CallHistoryService;
import com.pelvelix.robot.api.service.CallTaskService;
import com.pelvelix.robot.api.service.TwilioService;
import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallPlan;
import com.pelvelix.robot.entity.CallTask;
import com.twilio.rest.api.v2010.account.Call;

import java.net.URISyntaxException;

import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

public class CallProcessor implements ItemProcessor<CallTask, CallHistory> {
	@Autowired
	CallTaskService callTaskService;
	@Autowired
	CallHistoryService callHistoryService;
	@Autowired
	TwilioService twilioService;

	@Override
	public CallHistory process(final CallTask callTask) throws URISyntaxException {
		if(!callTaskService.checkCallable(callTask)) {
			// A null result filters the task out, so the writer receives no history for it.
			return null;
		}
		
		CallPlan callPlan  = callTaskService.getCallPlan(callTask);
		callTaskService.lockRecipientPhoneNumber(callTask);
		Call call = twilioService.makeCall(callTask, callPlan);
		callTaskService.updateRetryCount(callTask);
		
		return callHistoryService.geneCallHistory(callTask, call);
	}
}
