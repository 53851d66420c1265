/*
 * Keeps a short-lived Redis entry per phone number so the same recipient is not dialed twice at
 * once: setPhoneNumber writes the entry with a configured TTL and getPhoneNumber reads it. Both
 * methods log and swallow any failure.
 */
package com.pelvelix.robot.api.service;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

import redis.clients.jedis.exceptions.JedisConnectionException;

@Component
public class RedisSerice {

  private static final Logger logger = LoggerFactory.getLogger(RedisSerice.class);
  @Autowired
  private RedisTemplate<String, String> redisTemplate;
  /**
   * Each key is this prefix plus the phone number, and the stored value is the number itself.
   */
  private static final String KEY_PREFIX = "ROBOT_CALLING_";

  /**
   * Lifetime of each entry in seconds, read from the redis.ttl configuration key.
   */
  @Value("#{rbmsConfig['redis.ttl']}")
  private int ttl;

  public String getPhoneNumber(String phone) {
    String redisValue = null;
    try {
      redisValue = redisTemplate.opsForValue().get(KEY_PREFIX + phone);
    } catch(RedisConnectionFailureException e) {
      logger.error("################ Failed to get value from redis");
    } catch (JedisConnectionException e) {
      logger.error("################ Failed to connect redis");
    } catch (Exception e) {
      logger.error("################ System error when connect to redis");
    }

    // A null return means either that no entry exists or that the read failed, and callers cannot
    // tell the two apart.
    return redisValue;
  }

  public void setPhoneNumber(String phone) {
    try {
      // The TTL releases the lock by itself; nothing in this class deletes the key.
      redisTemplate.opsForValue().set(KEY_PREFIX + phone, phone, ttl, TimeUnit.SECONDS);
    } catch(RedisConnectionFailureException e) {
      logger.error("################ Failed to set value to redis");
    } catch (JedisConnectionException e) {
      logger.error("################ Failed to connect redis");
    } catch (Exception e) {
      logger.error("################ System error when connect to redis");
    }
  }
}
