package org.velmenia;

import java.io.File;
import java.lang.reflect.Method;

import org.garvenex.Constant;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stub.server.BusServer;

/**
 * Runs each test against a fresh bus server stand-in on 127.0.0.1: before the app is created,
 * Constant.URL points at it and Constant.imagePath at a folder under target/.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static BusServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** The server of the running test, shared by the test and the app's threads. */
	public static BusServer server() {
		return server;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The server package and this runner stay on the normal class loader. The test and the
		// sandboxed app therefore share one server object and one static field.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stub.server").doNotAcquireClass(AppTestRunner.class).build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The previous test's server is stopped first, so each test starts from fresh rows.
		if (server != null) {
			server.stop();
		}
		// Port 0 lets the system pick a free port, which url() then reports.
		server = BusServer.start(0);
		// The fields are set on the sandbox's copy of Constant. The copy on the normal loader is a
		// different class that the app never reads.
		Class<?> constant = sandbox.bootstrappedClass(Constant.class);
		constant.getField("URL").set(null, server.url());
		constant.getField("imagePath").set(null, new File("target/sdcard/image").getAbsolutePath() + "/");
		// super.beforeTest runs last, so the constants already point at the server when the app is
		// created.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
