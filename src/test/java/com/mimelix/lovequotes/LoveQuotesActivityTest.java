/*
 * Drives LoveQuotesActivity under Robolectric against a local TestServer, and checks the quote
 * load, failure dialogs, the settings round trip, sharing, the load-more prompt, the rating link
 * and the background timer. Each test sets server.body and delayMillis before launch(), because
 * the activity sends its request while it starts. launch() fills controller, activity and gallery,
 * which the helpers then read. Answers arrive off the main thread, so tests wait with
 * waitForLoad(), which sleeps in real time and also advances the main looper. The @After method
 * destroys any activity still held in controller and stops the server.
 */
package com.mimelix.lovequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveQuotesActivityTest {

	/**
	 * The first quote is padded with spaces, so tests can tell the gallery text, shown as sent,
	 * from the shared text, which is trimmed.
	 */
	private static final String TWO_QUOTES = "[{\"id\": 1, \"message\": \" First quote \"}, {\"id\": 2, \"message\": \"Second quote\"}]";

	private TestServer server;
	private ActivityController<LoveQuotesActivity> controller;
	private LoveQuotesActivity activity;
	private Gallery gallery;

	@Before
	public void startServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The server binds the port taken from the app's web_url, so the activity's requests reach
		// it. A new server is made before each test, and its body defaults to the two quotes.
		server = new TestServer(Uri.parse(context.getString(R.string.web_url)).getPort());
		server.body = TWO_QUOTES;
	}

	@After
	public void stop() {
		// A null controller means the test already destroyed its activity itself.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private void launch() {
		// setup() takes the activity through create, start and resume, so the tests can check
		// right away what it shows during a load.
		controller = Robolectric.buildActivity(LoveQuotesActivity.class).setup();
		activity = controller.get();
		gallery = activity.findViewById(R.id.lovequotesactivity_gallery);
	}

	/** Runs the main looper until the load has ended with quotes or a message, or 10 s passed */
	private void waitForLoad() throws InterruptedException {
		// Up to 200 rounds of 50 ms. Each round sleeps in real time so the request can progress,
		// then runs main-looper tasks due within that time. An enabled share button marks an ended
		// load, whether it ended with quotes or with a message, as failedLoadsShowTheirMessage
		// relies on. After 10 s it returns without failing, and the assertions that follow report
		// the problem.
		for (int waited = 0; waited < 10000; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (activity.findViewById(R.id.lovequotesactivity_btnshare).isEnabled()) {
				return;
			}
		}
	}

	/**
	 * Builds a fresh row from the adapter, with no view to reuse, so any position can be read
	 * whether or not the gallery has laid it out.
	 */
	private String quoteAt(int position) {
		return ((TextView) gallery.getAdapter().getView(position, null, gallery)).getText().toString();
	}

	private Intent sharedIntent() {
		// Sharing goes through a chooser, and the send intent itself is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launcherStartsTheActivityWithItsScreenAndDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoveQuotesActivity.class.getName(), launch.getComponent().getClassName());

		launch();
		assertNotNull(gallery);
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lovequotesactivity_lnradlayout)).getChildCount());
		// The database file exists once setup ends, so the activity opens its database during
		// start-up.
		assertTrue(activity.getDatabasePath("lovequotes.db").exists());
	}

	@Test
	public void loadShowsProgressThenEachQuoteInOrder() throws Exception {
		// A 500 ms delay keeps the load running long enough to see the progress bar and the
		// disabled share button right after launch.
		server.delayMillis = 500;
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lovequotesactivity_progressbarsmall).getVisibility());
		assertFalse(activity.findViewById(R.id.lovequotesactivity_btnshare).isEnabled());

		waitForLoad();
		assertEquals(View.GONE, activity.findViewById(R.id.lovequotesactivity_progressbarsmall).getVisibility());
		assertEquals(2, gallery.getCount());
		assertEquals(" First quote ", quoteAt(0));
		assertEquals("Second quote", quoteAt(1));

		// recreate() builds a new activity instance, so activity and gallery must be looked up
		// again before waiting, and the new instance loads its two quotes too.
		controller.recreate();
		activity = controller.get();
		gallery = activity.findViewById(R.id.lovequotesactivity_gallery);
		waitForLoad();
		assertEquals(2, gallery.getCount());
	}

	@Test
	public void failedLoadsShowTheirMessage() throws Exception {
		// Each case pairs a server body with the expected dialog message. An empty body gives
		// no_quotes, not a parsing error. A null body means the server is stopped, so the
		// connection fails; that case comes last because nothing restarts the server.
		String parsingError = RuntimeEnvironment.getApplication().getString(R.string.http_parsing_error);
		String[][] cases = {
				{"not json", parsingError},
				{"[{\"id\": 1}]", parsingError},
				{"", RuntimeEnvironment.getApplication().getString(R.string.no_quotes)},
				{null, parsingError}};
		// With a 2 s delay, the activity is destroyed before the answer comes. After 2.5 s and a
		// looper run, no dialog may have appeared for the destroyed activity.
		server.body = "not json";
		server.delayMillis = 2000;
		launch();
		controller.pause().stop().destroy();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.delayMillis = 0;
		for (String[] bodyAndMessage : cases) {
			if (bodyAndMessage[0] == null) {
				server.stop();
			} else {
				server.body = bodyAndMessage[0];
			}
			launch();
			waitForLoad();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(bodyAndMessage[1], shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// Each case destroys its own activity, and controller is set to null after the loop so
			// @After does not destroy the last one again.
			controller.pause().stop().destroy();
		}
		controller = null;
	}

	@Test
	public void withoutNetworkSettingsOpenAndTheirResultLoadsAgain() throws Exception {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The mobile info is saved so it can be put back later. Clearing both mobile and wifi
		// leaves the activity with no network.
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		launch();
		// With no network, the activity opens the settings for a result and sends no request, so
		// the server has recorded no headers.
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
		assertNull(server.requestHeaders);

		// Once mobile is restored, the settings result makes the activity load again, even though
		// that result is RESULT_CANCELED.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		waitForLoad();
		assertEquals(2, gallery.getCount());
	}

	@Test
	public void shareButtonAndItemClickShareTheSelectedQuote() throws Exception {
		// An empty body leaves no quotes, and pressing share then starts nothing.
		server.body = "";
		launch();
		waitForLoad();
		activity.findViewById(R.id.lovequotesactivity_btnshare).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		controller.pause().stop().destroy();
		server.body = TWO_QUOTES;
		launch();
		waitForLoad();
		activity.findViewById(R.id.lovequotesactivity_btnshare).performClick();
		Intent send = sharedIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the trimmed quote, while the gallery shows " First quote " as sent.
		assertEquals("First quote", send.getStringExtra(Intent.EXTRA_TEXT));

		// Clicking the selected item at position 0 shares the same quote as the button does.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		assertEquals("First quote", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lastQuoteAsksToLoadMore() throws Exception {
		launch();
		waitForLoad();
		// Selecting the last position (1 of 2) brings up a non-cancelable load-more dialog. The
		// negative button closes it and keeps both quotes.
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.load_more_quotes), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, gallery.getCount());

		// Selecting 0 and then 1 again shows a new dialog, so the prompt is built anew each time
		// the last quote is reached. The body is changed before the positive button is pressed,
		// because that press starts the next request.
		gallery.setSelection(0);
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		server.body = "[{\"id\": 3, \"message\": \"Third quote\"}, {\"id\": 4, \"message\": \"Fourth quote\"}]";
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		// With a 300 ms delay, the gallery is empty right after the press. The adapter is still
		// empty after 1 s of real time without looper runs, and the new quotes only replace the
		// old ones once waitForLoad runs the looper.
		server.delayMillis = 300;
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, gallery.getCount());
		Thread.sleep(1000);
		assertEquals(0, gallery.getAdapter().getCount());
		waitForLoad();
		assertEquals(2, gallery.getCount());
		assertEquals("Third quote", quoteAt(0));
		assertEquals("Fourth quote", quoteAt(1));
	}

	@Test
	public void ratingOpensTheMarketPage() {
		launch();
		activity.findViewById(R.id.lovequotesactivity_rating).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.mimelix.lovequotes", market.getDataString());
	}

	@Test
	public void backgroundChangesAfterTwentySecondsAndTimerStopsOnDestroy() throws Exception {
		launch();
		waitForLoad();
		View titleLayout = activity.findViewById(R.id.lovequotesactivity_rel_titleBar);
		Object layoutBackground = titleLayout.getBackground();
		// Polls for up to 25 s of real time, in 100 ms steps, until the title bar's background
		// object is replaced.
		for (int waited = 0; waited < 25000 && titleLayout.getBackground() == layoutBackground; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(layoutBackground, titleLayout.getBackground());

		// The text colour follows the image shown: "#191975" when its first pixel matches
		// backg2's, and "#000000" otherwise. New rows take that colour.
		int shown = ((BitmapDrawable) titleLayout.getBackground()).getBitmap().getPixel(0, 0);
		int image2 = ((BitmapDrawable) activity.getDrawable(R.drawable.backg2)).getBitmap().getPixel(0, 0);
		assertEquals(shown == image2 ? "#191975" : "#000000", LoveQuotesActivity.textColor);
		int rowColor = ((TextView) gallery.getAdapter().getView(0, null, gallery)).getCurrentTextColor();
		assertEquals(Color.parseColor(LoveQuotesActivity.textColor), rowColor);

		controller.pause().stop().destroy();
		controller = null;
		// The timer is read by reflection. Scheduling on a cancelled Timer throws
		// IllegalStateException, so a schedule that succeeds means the timer was still running
		// after destroy.
		Field timerField = LoveQuotesActivity.class.getDeclaredField("backgroundImageTimer");
		timerField.setAccessible(true);
		try {
			((Timer) timerField.get(activity)).schedule(new TimerTask() {
				public void run() {}
			}, 1);
			throw new AssertionError("timer still running");
		} catch (IllegalStateException cancelled) {
		}
	}
}
