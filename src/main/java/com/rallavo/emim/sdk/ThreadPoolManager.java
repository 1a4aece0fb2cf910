/*
 * Shares one cached thread pool across the process, and the private constructor keeps callers on
 * the static executor() accessor.
 */
package com.rallavo.emim.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	
	/**
	 * A cached pool reuses idle threads and creates new ones on demand, with no upper bound on
	 * their number.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	private ThreadPoolManager(){}
	
	public static ExecutorService executor(){
		return executor;
	}
}
