/*
 * Provides the OpenGL ES 2.0 surface for the app, wiring MainRenderer to it and turning touch
 * input into native calls. Every touch goes first through a GestureDetector, whose scroll, fling
 * and single-tap-up callbacks each queue a native call, and is then forwarded raw as a TouchEvent.
 * All of these native calls are queued with queueEvent, so they run on the GL thread in order with
 * rendering rather than on the UI thread.
 */
package com.torrira.chenapp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class MainView extends GLSurfaceView {

	private MainRenderer 		m_Renderer;
	private GestureDetector		m_GestureDetector;

	static {
		System.loadLibrary("ChenApp");
	}

	public MainView( Context context ) {
		super(context);

		// 利用するAPIのバージョンを指定
		// ContextFactoryの定義を参照
		setEGLContextFactory( new ContextFactory());
		
		// フレームバッファーの設定
		setEGLConfigChooser( new GLConfigChooser( 8, 8, 8, 8, 0, 1 ) );

		m_GestureDetector = new GestureDetector( context, m_SimpleOnGestureListener );

		m_Renderer = new MainRenderer( context );
		// setRenderer starts the GL thread, so the context factory and config chooser above must
		// already be set; GLSurfaceView rejects them afterwards.
		setRenderer( m_Renderer );
		
		// キーボード用設定
		setFocusable(true);
		
		setClickable(true);
		
		Log.w( "MV", "End MainView" );
	}

	/**
	 * タッチフックメソッド
	 */
	@Override
	public boolean dispatchTouchEvent( final MotionEvent event ) {
		
		// The detector sees each event before it is queued raw, and its result is ignored.
		// Returning true consumes the event, so the usual view dispatch does not run.
		m_GestureDetector.onTouchEvent(event);
		// The event is reused once dispatch returns, so its values are read now
		final int action = event.getAction();
		final float x = event.getX(), y = event.getY();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Only the first pointer's position is sent, with pointer id 0.
				TouchEvent( action, 0, x, y );
			}
		});
		return true;
	}
	
	/**
	 *   GestureDetecter
	 */
	private final GestureDetector.SimpleOnGestureListener m_SimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, final float dx, final float dy ) {
			queueEvent( new Runnable() {
				@Override
				public void run() {
					// Position is passed as 0, 0; dx and dy are the detector's distance since the
					// previous scroll callback.
					Scroll( 0, 0, dx, dy );
				}
			});
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float vx, final float vy ) {
			queueEvent( new Runnable() {
				@Override
				public void run() {
					// vx and vy are the detector's fling velocities in pixels per second.
					Fling( 0, 0, vx, vy );
				}
			});
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			queueEvent( new Runnable() {
				@Override
				public void run() {
					SingleTapUp( 0, 0 );
				}
			});
			return true;
		}
		
		public void onLongPress(MotionEvent e) {
		}
	};	

	// OpenGL ES 2.0のコンテキストを生成
	private static class ContextFactory implements EGLContextFactory {
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display,EGLConfig eglConfig) {
			// Requests client version 2 in the attribute list, which must end with EGL_NONE.
			int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list );
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	public native long Fling( float x, float y, float vx, float vy );
	public native long Scroll( float x, float y, float dx, float dy );
	public native long SensorChanged( float ary[] );
	public native long TouchEvent( int aid, int pid, float x, float y );
	public native long SingleTapUp( float x, float y );
}
