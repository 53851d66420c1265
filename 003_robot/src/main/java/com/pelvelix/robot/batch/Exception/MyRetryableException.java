/*
 * Unchecked exception type that carries no fields or message of its own.
 */
package com.pelvelix.robot.batch.Exception;

@SuppressWarnings("serial")
public class MyRetryableException extends RuntimeException {
	
}
