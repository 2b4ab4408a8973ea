/*
 * Stand-in for the platform's class com.evtetec.validate.obser.ReceiveFromFlow: the licence source, observer of a
 * HZObservable. The stand-in has no licence and always refuses: it never hands a licence back (update only logs), so
 * the licence checks of the module answer false.
 */
package com.evtetec.validate.obser;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class ReceiveFromFlow implements Observer {

	private static final Logger logger = Logger.getLogger(ReceiveFromFlow.class);

	public ReceiveFromFlow() {
	}

	/** a licence request: refused, nothing is handed back */
	public void update(Observable o, Object arg) {
		logger.warn("licence requested (" + arg + "): no licence in the stand-in, refused");
	}
}
