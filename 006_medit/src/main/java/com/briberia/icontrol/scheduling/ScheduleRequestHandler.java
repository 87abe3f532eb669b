package com.briberia.icontrol.scheduling;

/**
 * Carries out schedule requests, and answers with the request, its result filled in.
 */
public interface ScheduleRequestHandler {

	/**
	 * The viewer treats a thrown RuntimeException, or any answer that is not a ScheduleRequest, as
	 * a failure.
	 */
	Object handleRequest(ScheduleRequest request);
}
