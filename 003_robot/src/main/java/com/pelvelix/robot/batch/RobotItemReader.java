package com.pelvelix.robot.batch;

import com.pelvelix.robot.dao.CallTaskDao;
import com.pelvelix.robot.entity.CallTask;

import java.util.List;

import org.springframework.batch.item.support.AbstractItemCountingItemStreamItemReader;
import org.springframework.beans.factory.annotation.Autowired;

public class RobotItemReader extends AbstractItemCountingItemStreamItemReader<CallTask> {
	@Autowired
	private CallTaskDao dao;

	private List<CallTask> items;

	@Override
	protected void doClose() throws Exception {
		items.clear();
		setCurrentItemCount(0);
	}

	@Override
	protected void doOpen() throws Exception {
		items = dao.findAllReadyTasks(0,20);
	}

	@Override
	protected CallTask doRead() throws Exception {
		// Spring Batch refuses a max item count of 0, so the end of the list ends the input
		int index = getCurrentItemCount() - 1;
		return index < items.size() ? items.get(index) : null;
	}
}
