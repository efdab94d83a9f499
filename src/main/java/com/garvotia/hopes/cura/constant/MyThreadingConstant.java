package com.garvotia.hopes.cura.constant;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by the background tasks.
 */
public class MyThreadingConstant {

	/**
	 * Image downloads run on their own small pool, so they do not hold up the AsyncTask pool that
	 * the server calls use.
	 */
	public static final Executor IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(4);
}
