package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageCachingTest {
	private static final byte[] IMAGE = {1, 2, 3, 4, 5};
	private HttpServer server;
	private String base;
	private final AtomicInteger flakyCalls = new AtomicInteger();
	private final List<String> cached = new CopyOnWriteArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication(),
				exchange -> exchange.getRequestURI().getPath().startsWith("/flaky") && flakyCalls.getAndIncrement() == 0 ? null : IMAGE);
		base = TestServer.url(server);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 100 && cached.size() < count; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void cachingWritesTheFileNamedByMd5AndCallsTheDelegateButAFailureDropsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = base + "/images/logo.png";
		ImageCaching.cacheURL(context, url, cached::add);
		waitFor(1);

		assertEquals(List.of(url), cached);
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
		assertEquals(md5 + ".png", ImageCaching.fileNameFromURL(url));
		File file = ImageCaching.fileForUrl(context, url);
		assertEquals(md5 + ".png", file.getName());
		// the first context of the process fixes the cache folder: an app files directory
		assertEquals(context.getFilesDir().getName(), file.getParentFile().getName());
		assertTrue(java.util.Arrays.equals(IMAGE, Files.readAllBytes(file.toPath())));

		// a failed download drops the delegates that wait for it without calling them
		cached.clear();
		url = base + "/flaky.jpg";
		List<String> dropped = new CopyOnWriteArrayList<>();
		ImageCaching.cacheURL(context, url, dropped::add);
		for (int i = 0; i < 100 && flakyCalls.get() == 0; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		ImageCaching.cacheURL(context, url, cached::add);
		waitFor(1);

		assertEquals(List.of(url), cached);
		assertTrue(dropped.isEmpty());
	}
}
