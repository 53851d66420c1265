/*
 * Wires the call job: one step reads CallTask items, turns each into a CallHistory through
 * CallProcessor, and writes them with RobotItemWriter. A scheduled method launches the job.
 */
package com.pelvelix.robot.batch;

import com.pelvelix.robot.entity.CallHistory;
import com.pelvelix.robot.entity.CallTask;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
public class BatchConfig {
	@Autowired
	JobLauncher jobLauncher;
	@Autowired
	JobBuilderFactory jobs;
	@Autowired
	StepBuilderFactory steps;
	@Autowired
	RobotItemWriter writer;

	@Bean
	public RobotItemReader robotItemReader() {
		RobotItemReader reader = new RobotItemReader();
		reader.setName("robotItemReader");
		return reader;
	}

	@Bean
	public CallProcessor callProcessor() {
		return new CallProcessor();
	}

	@Bean
	public Job callJob() {
		// Each chunk gathers up to 20 processed items before the writer gets them as one batch.
		return jobs.get("callJob")
				.start(steps.get("callStep").<CallTask, CallHistory>chunk(20)
						.reader(robotItemReader()).processor(callProcessor()).writer(writer).build())
				.build();
	}

	/**
	 * Once a minute, each run a new job instance. A cron of "-" turns the schedule off.
	 */
	@Scheduled(cron = "${robot.batch.cron:0 * * * * *}")
	public void launchCallJob() throws Exception {
		// Spring Batch does not rerun a completed instance with the same parameters, so the
		// current time makes each launch a new instance. Because the class is a @Configuration,
		// callJob() here returns the container's bean.
		jobLauncher.run(callJob(),
				new JobParametersBuilder().addLong("time", System.currentTimeMillis()).toJobParameters());
	}
}
