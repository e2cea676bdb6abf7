/*
 * A JUnit rule run before each search-screen test: it resets the sandbox, initialises the map
 * engine library, and places the user at a fixed Beijing position. Its waitFor helper advances the
 * main looper until an asynchronous reply satisfies a condition.
 */
package com.norveren.app.search;

import com.norveren.android.HybridSDKHelper;
import com.velnovex.appdata.CurrentUserData;

import java.util.concurrent.Callable;

import cn.velnovex.edog.testing.SandboxStorage;

import org.junit.rules.ExternalResource;

/**
 * What the search/map screen tests share: a fresh start (SandboxStorage: storage, server, stores),
 * the engine library, and the user standing in Beijing (Tiananmen). Use as {@code @Rule}, with
 * SandboxStorage.
 */
public class SearchScreens extends ExternalResource {

	/**
	 * The tests treat these as GCJ-02 coordinates and convert them to BD09 wherever a server point
	 * must match the user's position.
	 */
	public static final double LAT = 39.908, LNG = 116.397;

	@Override
	protected void before() {
		SandboxStorage.newTest();
		HybridSDKHelper.androidInit("", "");
		CurrentUserData.getInstance().currentLat = LAT;
		CurrentUserData.getInstance().currentLng = LNG;
		CurrentUserData.getInstance().city = "北京市";
	}

	/**
	 * Runs the main looper, 50 ms of its clock a step, until the condition holds (replies come from
	 * worker threads, each step waits for them); 5 s of its clock at most.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 100 steps of 50 ms give 5 s of looper time; each step also sleeps 50 ms of real time so
		// worker threads can post their replies.
		for (int i = 0; i < 100; i++) {
			SandboxStorage.step(50);
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// The condition still fails after every step, so the wait fails the test.
		throw new AssertionError("waited 5 s in vain");
	}
}
