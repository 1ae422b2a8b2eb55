/*
 * Drives MainActivity through Robolectric and checks what reaches the native layer by reading log
 * lines under the "ChenApp" tag, one line per native call with its arguments. The tests cover
 * asset copying and the version stored in preferences, locale reporting, key forwarding, lifecycle
 * release, and touch and gesture forwarding. Calls sent to the MainView's GL thread run later. The
 * view-taking NativeCalls waits for that thread to drain before reading, while the no-argument
 * form reads at once for calls made on the calling thread.
 */
package com.torrira.chenapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The lines the native stand-in has logged so far
	static List<String> NativeCalls() {
		return ShadowLog.getLogsForTag( "ChenApp" ).stream().map( item -> item.msg ).collect( Collectors.toList() );
	}

	// The same, once the events queued on the view's GL thread have run
	static List<String> NativeCalls( MainView view ) throws InterruptedException {
		CountDownLatch done = new CountDownLatch( 1 );
		// GLSurfaceView runs queued events in order, so when this countdown runs, every event
		// queued before it has already run.
		view.queueEvent( done::countDown );
		// The bound turns a stuck GL thread into a failed test instead of a hang.
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
		return NativeCalls();
	}

	static MainView ViewOf( Activity activity ) {
		// This relies on MainView being the first child of the activity's content frame.
		return (MainView) ((ViewGroup) activity.findViewById( android.R.id.content )).getChildAt( 0 );
	}

	@Test
	public void LaunchCopiesResourcesOnceAndStartsNative() throws Exception {
		// setup runs create, start and resume, so all launch work is done when it returns.
		MainActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		String[] names = activity.getAssets().list( "Resource" );
		assertTrue( names.length > 0 );
		// Every asset under Resource must appear in the app's files directory under the same name,
		// byte for byte.
		for ( String name : names )
			assertArrayEquals( activity.getAssets().open( "Resource/" + name ).readAllBytes(),
				Files.readAllBytes( activity.getFileStreamPath( name ).toPath() ) );
		// The version goes into preferences only after the copy, which the next test relies on.
		assertEquals( 10000, activity.getSharedPreferences( "pref", Context.MODE_PRIVATE ).getInt( "AppVersion", 0 ) );
		// The test locale is not Japan on the first launch, so the flag sent after Initialize is
		// 0.
		assertEquals( Arrays.asList( "Initialize", "SetLocaleJapan 0" ), NativeCalls( ViewOf( activity ) ).subList( 0, 2 ) );

		// Preferences survive within the test, so this second launch sees the stored version. The
		// deleted file staying missing shows the copy is skipped, and the locale switch shows the
		// Japan flag is read at each launch.
		activity.getFileStreamPath( names[0] ).delete();
		Locale.setDefault( Locale.JAPAN );
		Robolectric.buildActivity( MainActivity.class ).setup();
		assertFalse( activity.getFileStreamPath( names[0] ).exists() );
		assertTrue( NativeCalls().contains( "SetLocaleJapan 1" ) );
	}

	@Test
	public void FailedCopyLeavesVersionUnstored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A folder where the copy should go makes openFileOutput throw
		context.getFileStreamPath( context.getAssets().list( "Resource" )[0] ).mkdirs();
		// The native layer must still start after a copy failure, and the version stays unstored.
		Robolectric.buildActivity( MainActivity.class ).setup();
		assertFalse( context.getSharedPreferences( "pref", Context.MODE_PRIVATE ).contains( "AppVersion" ) );
		assertTrue( NativeCalls().contains( "Initialize" ) );
	}

	@Test
	public void KeysReachNative() throws Exception {
		MainActivity activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
		// Back is tracked by the activity's own handling, which answers true
		assertTrue( activity.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) ) );
		// KEYCODE_BACK is 4 and KEYCODE_A is 29, which are the numbers expected in the log.
		activity.onKeyUp( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A ) );
		assertTrue( NativeCalls( ViewOf( activity ) ).containsAll( Arrays.asList( "KeyDown 4", "KeyUp 29" ) ) );
	}

	@Test
	public void LifecycleReleasesNative() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity( MainActivity.class ).setup();
		controller.pause().resume();
		// One ReleaseGL from the first resume, one each from the pause and resume
		assertEquals( 3, Collections.frequency( NativeCalls( ViewOf( controller.get() ) ), "ReleaseGL" ) );
		// Release must be the last native call after the activity is torn down.
		controller.pause().stop().destroy();
		List<String> calls = NativeCalls();
		assertEquals( "Release", calls.get( calls.size() - 1 ) );
	}

	@Test
	public void TouchesAndGesturesReachNative() throws Exception {
		MainView view = ViewOf( Robolectric.buildActivity( MainActivity.class ).setup().get() );
		long t = SystemClock.uptimeMillis();
		// A tap, then a fast swipe to the right
		view.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, 10, 20, 0 ) );
		view.dispatchTouchEvent( MotionEvent.obtain( t, t + 50, MotionEvent.ACTION_UP, 10, 20, 0 ) );
		view.dispatchTouchEvent( MotionEvent.obtain( t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, 20, 0 ) );
		// The finger moves 200 px in 20 ms. Scroll distance is the previous position minus the
		// current one, so the step from 10 to 110 gives -100 and y gives 0.
		view.dispatchTouchEvent( MotionEvent.obtain( t + 1000, t + 1010, MotionEvent.ACTION_MOVE, 110, 20, 0 ) );
		view.dispatchTouchEvent( MotionEvent.obtain( t + 1000, t + 1020, MotionEvent.ACTION_UP, 210, 20, 0 ) );
		List<String> calls = NativeCalls( view );
		assertTrue( calls.toString(), calls.containsAll( Arrays.asList( "TouchEvent 0 0 10 20", "TouchEvent 1 0 10 20",
			"SingleTapUp 0 0", "Scroll 0 0 -100 0" ) ) );
		// The fling's x speed only needs to be a non-negative whole number, because its exact
		// value depends on how the velocity is measured.
		assertTrue( calls.toString(), calls.stream().anyMatch( call -> call.matches( "Fling 0 0 \\d+ 0" ) ) );

		// A touch is read as it comes, though the GL thread runs it later, once the event is reused
		Semaphore hold = new Semaphore( 0 );
		// This blocks the GL thread so the touch queued next cannot run until the event has been
		// changed.
		view.queueEvent( hold::acquireUninterruptibly );
		MotionEvent reused = MotionEvent.obtain( t + 2000, t + 2000, MotionEvent.ACTION_DOWN, 30, 40, 0 );
		view.dispatchTouchEvent( reused );
		reused.setLocation( 50, 60 );
		hold.release();
		// The logged 30 40, not 50 60, shows the coordinates are taken at dispatch time.
		assertTrue( NativeCalls( view ).contains( "TouchEvent 0 0 30 40" ) );
	}
}
