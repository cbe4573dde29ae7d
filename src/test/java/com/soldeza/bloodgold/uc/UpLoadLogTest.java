/*
 * Tests log upload against an HTTP server on a free local port. Each test points GameConfig's log
 * paths into a fresh temp folder and the upload URL at that server, writes log files, and then
 * reads each request from a queue as method, query and body.
 */
package com.soldeza.bloodgold.uc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpLoadLogTest {
	/**
	 * Filled on the server's thread and polled with a timeout, so a blocking queue hands requests
	 * across threads.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private HttpServer server;
	/**
	 * The status the server answers with; failedSendKeepsLogsButCrash sets 500 to make the send
	 * fail.
	 */
	private int answer = 200;
	private File root;

	@Before
	public void startLogServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/log.php", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + "\n"
					+ new String(body, StandardCharsets.UTF_8));
			// A length of -1 means no response body.
			exchange.sendResponseHeaders(answer, -1);
			exchange.close();
		});
		server.start();
		File folder = Files.createTempDirectory("logs").toFile();
		root = new File(folder, "gamelog");
		GameConfig.log_rootPath = root.getPath();
		GameConfig.log_filePath = new File(folder, "test.txt").getPath();
		GameConfig.log_urlPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/log.php";
	}

	@After
	public void stopLogServer() {
		server.stop(0);
	}

	private void write(String path, String text) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/**
	 * Deletion happens in the background, so this polls for up to five seconds (100 × 50 ms)
	 * before the assertion.
	 */
	private static void waitUntilGone(File file) throws InterruptedException {
		for (int t = 0; t < 100 && file.exists(); t++)
			Thread.sleep(50);
	}

	@Test
	public void splashSendsCrashLogAndDeletesLogs() throws Exception {
		write("crash/c.txt", "dump");
		// The log is cut after the first [CRASH] line, so "after" is never sent.
		write("log/x.txt", "start\nfight\n[CRASH] boom\nafter\n");
		Robolectric.buildActivity(WelcomeActivity2.class).setup();
		String request = received.poll(10, TimeUnit.SECONDS);
		// The query carries the platform name and version; the log travels as form part file1,
		// named after the file in GameConfig.log_filePath.
		assertTrue(request.startsWith("POST platformname=uc&version=1.0.0\n"));
		assertTrue(request.contains("Content-Disposition: form-data; name=\"file1\";filename=\"test.txt\"\r\n\r\n"
				+ "start\nfight\n[CRASH] boom\n\r\n"));
		waitUntilGone(root);
		assertFalse(root.exists());
	}

	@Test
	public void netLogsAreSentWithOrWithoutCrash() throws Exception {
		write("crash/c.txt", "dump");
		write("net/n.txt", "dump");
		write("log/x.txt", "start\n[NET] timeout\n[CRASH] boom\n");
		// When [NET] lines exist, only those are sent, even with a crash folder present.
		UpLoadLog.upload("1.0.0", "uc");
		String request = received.poll(10, TimeUnit.SECONDS);
		assertTrue(request.contains("[NET] timeout\n"));
		assertFalse(request.contains("[CRASH]"));

		waitUntilGone(root);
		write("net/n.txt", "dump");
		write("log/x.txt", "[NET] refused\nstart\n");
		UpLoadLog.upload("1.0.0", "uc");
		request = received.poll(10, TimeUnit.SECONDS);
		assertTrue(request.contains("[NET] refused\n"));
		// Lines without [NET] are dropped.
		assertFalse(request.contains("start"));
	}

	@Test
	public void failedSendKeepsLogsButCrash() throws Exception {
		// A failed send still removes the crash folder but keeps the log files.
		answer = 500;
		write("crash/c.txt", "dump");
		write("log/x.txt", "[CRASH] boom\n");
		UpLoadLog.upload("1.0.0", "uc");
		received.poll(10, TimeUnit.SECONDS);
		waitUntilGone(new File(root, "crash"));
		assertFalse(new File(root, "crash").exists());
		assertTrue(new File(root, "log/x.txt").exists());
	}

	@Test
	public void nothingIsSentWithoutLogs() throws Exception {
		// No log folder, or a log with neither [CRASH] nor [NET] lines, sends nothing within 500
		// ms.
		UpLoadLog.upload("1.0.0", "uc");
		write("log/x.txt", "start\n");
		UpLoadLog.upload("1.0.0", "uc");
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}
}
