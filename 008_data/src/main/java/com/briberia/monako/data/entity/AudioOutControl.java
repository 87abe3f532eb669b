/*
 * A Control subtype that declares no members of its own.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;

public interface AudioOutControl extends Control{

	
	
}
