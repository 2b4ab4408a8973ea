/*
 * Stand-in for the platform's class com.evtetec.validate.obser.HZObservable: an Observable whose observer answers a
 * request by handing the answer to excute(Object). The stand-in's observer (ReceiveFromFlow) never answers.
 */
package com.evtetec.validate.obser;

import java.util.Observable;

public class HZObservable extends Observable {

	public HZObservable() {
	}

	/** receives the observer's answer; subclasses keep it (this class ignores it) */
	public void excute(Object obj) {
	}
}
