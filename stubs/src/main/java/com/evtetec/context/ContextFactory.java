/*
 * Stand-in for the platform's class com.evtetec.context.ContextFactory: the Context of the request that the current
 * thread serves (the front binds it); a thread that serves no request gets a Context without one.
 */
package com.evtetec.context;

public class ContextFactory {

	private static final ThreadLocal<Context> CURRENT = new ThreadLocal<Context>();

	public static Context getContext() {
		Context context = CURRENT.get();
		if (context == null) {
			context = new Context(null);
			CURRENT.set(context);
		}
		return context;
	}

	/** binds the context of a request to the current thread; null unbinds it */
	public static void setContext(Context context) {
		CURRENT.set(context);
	}
}
