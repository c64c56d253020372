/*
 * Tests ImageCaching's static download cache against a local server that answers every path with
 * IMAGE, except the first /flaky request. Downloads run on a background thread, so tests poll the
 * shared cached list. The class keeps its state in private static fields, which are shared across
 * the process. Reflection reaches those fields to reset them, which stands for a restart or a
 * first use, or to lock the queue's monitor.
 */
package com.talnora.android.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

	/**
	 * Waits at most 100 × 50 ms = 5 s and returns quietly; a timeout shows as a failed assertion
	 * afterwards.
	 */
	private void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 100 && cached.size() < count; i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Opens a private static field of ImageCaching; tests pass null as the instance.
	 */
	private static Field field(String name) throws Exception {
		Field field = ImageCaching.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void cachingWritesTheFileNamedByMd5AndCallsTheDelegateButAFailureDropsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = base + "/images/logo.png";
		ImageCaching.cacheURL(context, url, cached::add);
		waitFor(1);

		assertEquals(List.of(url), cached);
		// The MD5 of the URL bytes as 32 lowercase hex digits, zero-padded; the cached name adds
		// the URL's extension.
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
		// Waits until the server has seen the failing request, then 500 ms more so the failure is
		// handled before the retry.
		for (int i = 0; i < 100 && flakyCalls.get() == 0; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		// The second request for the same URL downloads again and now gets IMAGE.
		ImageCaching.cacheURL(context, url, cached::add);
		waitFor(1);

		assertEquals(List.of(url), cached);
		// The delegate from the failed attempt is never called, even after the later download
		// succeeds.
		assertTrue(dropped.isEmpty());
	}

	@Test
	public void aUrlQueuedWhileTheWorkerGoesIdleIsStillDownloaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CountDownLatch inDelegate = new CountDownLatch(1);
		CountDownLatch queueHeld = new CountDownLatch(1);
		// This delegate holds the worker inside its first download until queueHeld is released.
		ImageCaching.cacheURL(context, base + "/first.png", url -> {
			inDelegate.countDown();
			try {
				queueHeld.await();
			} catch (InterruptedException e) {
			}
		});
		assertTrue(inDelegate.await(5, TimeUnit.SECONDS));
		// The worker thread is taken from the private static field so its state can be watched.
		Thread worker = (Thread) field("backgroundThread").get(null);
		String url = base + "/second.png";
		// the worker finds the queue empty and blocks on its monitor; the url comes in right then
		synchronized (field("urlsToCache").get(null)) {
			queueHeld.countDown();
			// Waits up to 5 s for the worker to block on the queue monitor that this test holds.
			for (int i = 0; i < 100 && worker.getState() != Thread.State.BLOCKED; i++) {
				Thread.sleep(50);
			}
			ImageCaching.cacheURL(context, url, cached::add);
		}
		waitFor(1);

		assertEquals(List.of(url), cached);
	}

	@Test
	public void theAlternateNameOverloadWorksAsTheFirstCallIntoTheClass() throws Exception {
		// Clearing the name map puts the class in the state of its first use by this overload.
		field("fileNames").set(null, null);
		String url = base + "/images/alternate.png";
		ImageCaching.cacheURL(RuntimeEnvironment.getApplication(), url, "shared/name.png", cached::add);
		waitFor(1);

		assertEquals(List.of(url), cached);
	}

	@Test
	public void aBundledAssetUriLoadsWithoutASlashAfterTheScheme() {
		assertEquals("assets://cache/a.png", ImageCaching.makeUrlLoadable(Uri.parse("file:///android_asset/cache/a.png")));
		assertEquals("assets://cache/a.png", ImageCaching.makeUrlLoadable("/android_asset/cache/a.png"));
	}

	@Test
	public void aDeletedImageStaysDeletedAcrossRestarts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = base + "/images/deleted.png";
		assertNotNull(ImageCaching.localURLForURL(context, url, true));
		// a restart reads the index from its file again; the delete comes first after it
		field("downloadedUrls").set(null, null);
		// Resetting the index after the delete makes the lookup below read the index from its
		// file.
		ImageCaching.deleteImage(context, url);
		field("downloadedUrls").set(null, null);

		// Null means the index written to file no longer lists the deleted URL.
		assertNull(ImageCaching.fileForUrl(context, url));
	}

	@Test
	public void aNameWithoutADotIsLookedUpAsADrawable() throws Exception {
		// "messages" has no dot, so it resolves to the drawable resource of that name.
		assertNotNull(ImageCaching.getDrawableForName(RuntimeEnvironment.getApplication(), "messages"));
	}
}
