/*
 * Runs the SearchResult screen under Robolectric against a local HttpServer that answers every
 * plain HTTP request the app makes and records each path. Row views come straight from the list
 * adapter, and tests wait for a row's spinner to hide by sleeping and idling the main looper,
 * where background results get delivered. Download tests fake a finished DownloadManager request
 * by giving it a temp PNG as destination, then hand ACTION_DOWNLOAD_COMPLETE to each registered
 * receiver. The server starts before each test and stops after it, and the proxy properties are
 * cleared again.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The Config swaps in DecodingMedia, so any call to MediaStore.Images.Media.getBitmap in these
 * tests decodes the real bytes behind the URI; the width check on the saved wallpaper depends on
 * this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchResultTest.DecodingMedia.class)
public class SearchResultTest {

	/** Does what Android does: opens the URI with the ContentResolver and decodes it. */
	@Implements(MediaStore.Images.Media.class)
	public static class DecodingMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
			// A URI that cannot be opened makes openInputStream throw, and bytes that are not an
			// image make decodeStream return null.
			return BitmapFactory.decodeStream(cr.openInputStream(url));
		}
	}

	/**
	 * Row 2's download is expected at this base plus 3.jpg, and the thumbnails of rows 0 and 1 are
	 * fetched as 1t.jpg and 2t.jpg under the same path.
	 */
	static final String IMAGES = "http://wallpapers.example/home/joomla/images/";
	HttpServer server;
	/**
	 * Server handler threads append while the test thread reads, so a copy-on-write list keeps
	 * both sides from clashing.
	 */
	List<String> paths = new CopyOnWriteArrayList<String>();

	/**
	 * Encodes a blank RGB image of the given size as PNG bytes; only its dimensions are ever
	 * checked.
	 */
	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Serves a 6x4 thumbnail for every path but 2t.jpg; the app's URLs reach it as a proxy. */
	@Before
	public void startServer() throws IOException {
		final byte[] thumbnail = png(6, 4);
		// Port 0 lets the system pick a free port, which is then read back for the proxy settings.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				paths.add(path);
				boolean missing = path.endsWith("/2t.jpg");
				// A 404 with length -1 sends no body, so that row's load fails; every other path
				// gets the 6x4 PNG with its exact length.
				exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : thumbnail.length);
				if (!missing) exchange.getResponseBody().write(thumbnail);
				exchange.close();
			}
		});
		server.start();
		// With these properties HttpURLConnection sends requests for any http host to this server,
		// so the request path is the path of the app's own URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		// Cleared so later tests do not send requests to a port that is no longer listening.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	View row(SearchResult activity, int position) {
		ListView list = activity.getListView();
		// A null convertView asks the adapter for a fresh row instead of recycling one.
		return list.getAdapter().getView(position, null, list);
	}

	static Bitmap thumbnail(View row) {
		// The missing-thumbnail check relies on the drawable being a BitmapDrawable whose bitmap
		// is null; a null drawable would throw here.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
	}

	static void waitForSpinner(View row) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds; each round runs whatever the background
		// load has posted to the main looper.
		for (int i = 0; i < 1000 && row.findViewById(R.id.item_icon_prog).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the spinner is still visible after the time limit.
		assertEquals(View.GONE, row.findViewById(R.id.item_icon_prog).getVisibility());
	}

	@Test
	public void tenRowsShowTheirThumbnailsAndAMissingOneStaysEmpty() throws Exception {
		SearchResult activity = Robolectric.buildActivity(SearchResult.class).setup().get();
		assertEquals(10, activity.getListView().getAdapter().getCount());
		View first = row(activity, 0);
		View missing = row(activity, 1);
		waitForSpinner(first);
		waitForSpinner(missing);
		assertEquals(6, thumbnail(first).getWidth());
		assertEquals(4, thumbnail(first).getHeight());
		// The 404 row ends with its spinner hidden but no picture.
		assertNull(thumbnail(missing));
		assertTrue(paths.contains("/home/joomla/images/1t.jpg"));
		assertTrue(paths.contains("/home/joomla/images/2t.jpg"));
		// A row shown again takes the thumbnail from memory.
		int fetched = paths.size();
		View again = row(activity, 0);
		// Checked at once, without idling the looper: the spinner is already hidden, and the
		// unchanged path count shows no request reached the server.
		assertEquals(View.GONE, again.findViewById(R.id.item_icon_prog).getVisibility());
		assertEquals(fetched, paths.size());
	}

	@Test
	public void downloadSavesTheWallpaperIntoPicturesOnSuccessOnly() throws Exception {
		SearchResult activity = Robolectric.buildActivity(SearchResult.class).setup().get();
		row(activity, 2).findViewById(R.id.download).performClick();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is enqueued for one click.
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals(IMAGES + "3.jpg", shadowOf(request).getUri().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		downloaded(request);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);

		// The same completion intent is delivered twice, first with the request marked failed,
		// then marked successful.
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		deliver(activity, complete);
		// A failed download saves nothing and leaves the dialog open, so the receiver must still
		// be registered for the second delivery.
		assertEquals(0, pictures.listFiles().length);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		deliver(activity, complete);
		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("wallpaper") && saved[0].getName().endsWith(".jpg"));
		// Width 7 matches the downloaded 7x5 file, not the 6x4 thumbnail, so the saved picture
		// comes from the download's destination.
		assertEquals(7, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After success the receiver is unregistered and the next started activity is named by its
		// full class name.
		assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(complete).isEmpty());
		assertEquals("com.vasjav.lwp.builder.SearchResult",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstOfTwoDownloadsIsSavedWhenItCompletesWithoutTheOtherAppInstalled() throws Exception {
		SearchResult activity = Robolectric.buildActivity(SearchResult.class).setup().get();
		// With this on, starting an activity that nothing resolves fails, since the target app is
		// not installed here.
		shadowOf(activity.getApplication()).checkActivities(true);
		row(activity, 0).findViewById(R.id.download).performClick();
		row(activity, 1).findViewById(R.id.download).performClick();
		DownloadManager.Request first = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		downloaded(first);
		shadowOf(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		deliver(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// Only the completed first download is saved, and the second stays pending.
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Gives the request a 7x5 picture as its downloaded file. */
	static void downloaded(DownloadManager.Request request) throws IOException {
		// A real temp file on the host, so the decoding shadow can open it through its file URI.
		File file = File.createTempFile("full", ".png");
		java.nio.file.Files.write(file.toPath(), png(7, 5));
		request.setDestinationUri(Uri.fromFile(file));
	}

	/** Delivers the broadcast as a device does, with the registering activity as context. */
	static void deliver(SearchResult activity, Intent intent) {
		for (android.content.BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(intent)) {
			// Calls onReceive directly with the activity as context instead of broadcasting,
			// matching how the registering context receives it.
			receiver.onReceive(activity, intent);
		}
	}

	@Test
	public void backFinishesTheScreen() {
		SearchResult activity = Robolectric.buildActivity(SearchResult.class).setup().get();
		// A back key press is expected to finish the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
