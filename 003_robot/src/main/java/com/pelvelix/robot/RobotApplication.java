package com.pelvelix.robot;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jooq.JooqAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.pelvelix", exclude = JooqAutoConfiguration.class)
@ServletComponentScan
@EnableScheduling
@EnableBatchProcessing
public class RobotApplication {

  public static void main(String[] args) {
    SpringApplication.run(RobotApplication.class, args);
  }

  /**
   * Boot's jOOQ auto-configuration needs a newer jOOQ than the generated 3.9 classes compile
   * against. The proxy lets jOOQ take part in Spring's transactions.
   */
  @Bean
  public DSLContext dslContext(DataSource dataSource) {
    return DSL.using(new TransactionAwareDataSourceProxy(dataSource), SQLDialect.MARIADB);
  }

  /**
   * The settings every @Value reads. An rbms.properties in the working directory overrides the
   * packaged one.
   */
  @Bean
  public PropertiesFactoryBean rbmsConfig() {
    PropertiesFactoryBean config = new PropertiesFactoryBean();
    config.setLocations(new ClassPathResource("rbms.properties"), new FileSystemResource("rbms.properties"));
    config.setIgnoreResourceNotFound(true);
    return config;
  }
}
