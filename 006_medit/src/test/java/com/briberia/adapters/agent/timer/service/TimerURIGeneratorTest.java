package com.briberia.adapters.agent.timer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

import java.net.URI;

import org.junit.Test;

/**
 * The alarm URI of a timer, as the system tree offers it and finds the timer back from it (SystemHelper
 * removes "#state_" to get the timer bean's URI).
 */
public class TimerURIGeneratorTest {

	@Test
	public void theTimerAlarmLeadsBackToTheTimer() throws Exception {
		// The URI the timer bean is stored under; the alarm URI must lead back to it.
		String beanUri = BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.TIMER_BEAN, "t1").toString();
		String alarm = TimerURIGenerator.getInstance().getURI("t1", "state");
		assertTrue(TimerURIGenerator.getInstance().isTimerAlarmURI(alarm));
		// A bare bean URI is not an alarm URI.
		assertFalse(TimerURIGenerator.getInstance().isTimerAlarmURI(beanUri));
		// The alarm URI differs from the bean URI only by one "#state_".
		assertEquals(beanUri, alarm.replaceFirst("#state_", ""));
		// The bean type stays readable from the alarm URI.
		assertEquals(BeanClassEnum.TIMER_BEAN, BeanURIEncoderManager.getURIEncoder().getBeanType(new URI(alarm)));
	}
}
