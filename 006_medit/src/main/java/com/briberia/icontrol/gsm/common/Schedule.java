package com.briberia.icontrol.gsm.common;

import java.io.Serializable;

/**
 * When a subscription is in force; no caller passes one yet, so it carries nothing.
 */
public interface Schedule extends Serializable {
}
