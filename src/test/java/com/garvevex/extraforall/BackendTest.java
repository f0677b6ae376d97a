/*
 * Before each test, copies stubs/backend/data into a fresh temporary folder, starts AppsBackend on
 * the copy and publishes its address in the apps.backend system property. After each test it
 * clears the property and stops the server. Working on a copy lets a test change or lose files
 * without touching the shipped folder. finishFetch and waitFor let tests wait for background work.
 */
package com.garvevex.extraforall;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.garvevex.abcdfg.AppTest;
import com.sun.net.httpserver.HttpServer;

import backend.AppsBackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the app against the backend stand-in, serving a copy of its shipped data folder. */
public abstract class BackendTest extends AppTest {

	protected HttpServer backend;
	protected File data;

	@Before
	public void startBackend() throws IOException {
		Path shipped = new File("stubs/backend/data").toPath();
		data = Files.createTempDirectory("backend").toFile();
		// Walks every depth of the folder and recreates each file's relative path under the copy.
		for (Path file : (Iterable<Path>) Files.walk(shipped)::iterator)
			if (Files.isRegularFile(file)) {
				Path copy = data.toPath().resolve(shipped.relativize(file).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		backend = AppsBackend.start(0, data);
		// The real port is read back from the server, since start is given 0.
		System.setProperty("apps.backend", "http://localhost:" + backend.getAddress().getPort());
	}

	@After
	public void stopBackend() {
		System.clearProperty("apps.backend");
		backend.stop(0);
	}

	/** Waits for RemoteAppManager's background fetch, which runs on AsyncTask's serial executor. */
	protected static void finishFetch() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this latch counts down only after any fetch
		// queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 50 times at 100 ms, about five seconds, idling the main looper so posted
		// view updates apply.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
