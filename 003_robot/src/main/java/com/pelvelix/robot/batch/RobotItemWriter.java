/*
 * Persists each call history produced by the processor, one insert per item, in the chunk's order.
 */
package com.pelvelix.robot.batch;

import com.pelvelix.robot.api.service.CallHistoryService;
import com.pelvelix.robot.entity.CallHistory;

import java.util.List;

import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RobotItemWriter implements ItemWriter<CallHistory> {
	@Autowired
	CallHistoryService callHistoryService;

	@Override
	public void write(final List<? extends CallHistory> items) throws Exception {
		// Items arrive already filtered; tasks the processor dropped never reach this loop.
		for(CallHistory item : items) {
			callHistoryService.insertHistory(item);
		}
	}
}
