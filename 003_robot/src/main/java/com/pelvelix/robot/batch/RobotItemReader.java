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
		setMaxItemCount(0);
		setCurrentItemCount(0);
	}

	@Override
	protected void doOpen() throws Exception {
		items = dao.findAllReadyTasks(0,20);
		setMaxItemCount(items.size());
	}

	@Override
	protected CallTask doRead() throws Exception {
		CallTask task = items.get(getCurrentItemCount() - 1);
		return task;
	}
}
