/*
 * Calls MainRenderer's GL callbacks directly on the test thread with null GL objects, then reads
 * the native log to check the order of calls and the frame times. It also checks the text bitmaps
 * the renderer builds against a width computed here with the same paint settings.
 */
package com.torrira.chenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainRendererTest {

	/**
	 * A line of the form "UpdateTime n" holds the elapsed time passed for one frame.
	 */
	static long UpdateTime( String call ) {
		assertTrue( call, call.startsWith( "UpdateTime " ) );
		return Long.parseLong( call.substring( "UpdateTime ".length() ) );
	}

	@Test
	public void FramesReachNative() throws Exception {
		MainRenderer renderer = new MainRenderer( RuntimeEnvironment.getApplication() );
		// This delay sets the lower bound that the first frame's elapsed time must show.
		Thread.sleep( 50 );
		renderer.onSurfaceCreated( null, null );
		renderer.onSurfaceChanged( null, 320, 240 );
		renderer.onDrawFrame( null );
		renderer.onDrawFrame( null );
		List<String> calls = MainActivityTest.NativeCalls();
		// Each frame logs UpdateTime and then Render, so indexes 2 and 4 hold the two frame times.
		assertEquals( Arrays.asList( "SurfaceCreated", "SurfaceChanged 320 240", "Render" ), Arrays.asList( calls.get( 0 ), calls.get( 1 ), calls.get( 3 ) ) );
		// The first frame measures from construction, the next from the frame before
		assertTrue( UpdateTime( calls.get( 2 ) ) >= 50 );
		assertTrue( UpdateTime( calls.get( 4 ) ) < 50 );
	}

	@Test
	public void TextBitmapsArePowersOfTwoWide() {
		MainRenderer renderer = new MainRenderer( RuntimeEnvironment.getApplication() );
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		paint.setTextSize( 24.0f );
		// This finds the smallest power of two at least as wide as the text: a width of 50 px
		// gives 64.
		int width = 1;
		while ( width < paint.measureText( "Chen" ) )
			width <<= 1;
		Bitmap bitmap = renderer.CreateStringBitmap( "Chen" );
		assertEquals( width, bitmap.getWidth() );
		assertEquals( 32, bitmap.getHeight() );
		// A string this long is too wide for a bitmap, so none is returned.
		assertNull( renderer.CreateStringBitmap( "W".repeat( 3000 ) ) );
	}
}
