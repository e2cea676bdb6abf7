/*
 * A JUnit rule that, before each test, swaps in a SecurityManager whose checkExit throws
 * ExitCalled, so System.exit becomes an exception the test can catch; after() puts back whatever
 * manager was installed before.
 */
package cn.velnovex.edog.testing;

import java.security.Permission;

import org.junit.rules.ExternalResource;

/**
 * For the test's duration System.exit, which would end the one test JVM, throws ExitCalled
 * instead; the previous SecurityManager comes back after.
 */
@SuppressWarnings("removal")
public class NoExit extends ExternalResource {

	/** What System.exit throws while the rule is in force. */
	public static class ExitCalled extends SecurityException {
	}

	private SecurityManager before;

	@Override
	protected void before() {
		before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitCalled();
			}

			// Both checkPermission overloads allow everything, so exit is the only thing the rule
			// blocks.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
	}

	@Override
	protected void after() {
		System.setSecurityManager(before);
	}
}
