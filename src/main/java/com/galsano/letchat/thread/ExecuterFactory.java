/*
 * Hands out one single-thread executor per id and direction, cached in a static map under "upload"
 * or "download" plus the id. Tasks for the same id and direction therefore run one after another,
 * while different ids run in parallel. An executor that has been shut down is replaced by a fresh
 * one on the next request.
 */
package com.galsano.letchat.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecuterFactory {
	private static Map<String, ExecutorService> executerMap = new HashMap<String, ExecutorService>();

	public static ExecutorService getUploadExecutor(String uandmeId) {
		String thisExecuterKey = "upload" + uandmeId;
		ExecutorService executor = executerMap.get(thisExecuterKey);
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
			executerMap.put(thisExecuterKey, executor);
		}
		return executor;
	}

	public static ExecutorService getDownloadExecutor(String uandmeId) {
		String thisExecuterKey = "download" + uandmeId;
		ExecutorService executor = executerMap.get(thisExecuterKey);
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
			executerMap.put(thisExecuterKey, executor);
		}
		return executor;
	}
}
