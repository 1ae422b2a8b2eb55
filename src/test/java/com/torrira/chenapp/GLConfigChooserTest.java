/*
 * Tests GLConfigChooser without a GPU. Robolectric provides no EGL, so a hand-written EGL10 serves
 * configs from a fixed array and reports their sizes by attribute. chooseConfig only calls
 * eglChooseConfig and eglGetConfigAttrib, so those two hold the test logic. Every other interface
 * method returns null, false or 0 just to satisfy the interface. Each config object is built with
 * its six sizes in the same order that chooseConfig reads them.
 */
package com.torrira.chenapp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLConfigChooserTest {

	// Red, green, blue, alpha, depth and stencil sizes of a config
	static class Config extends EGLConfig {
		final int[] m_Sizes;
		Config( int... sizes ) { m_Sizes = sizes; }
	}

	// Robolectric has no EGL: this one answers from a list of configs
	static class ConfigList implements EGL10 {
		/**
		 * The order matches the chooser's attribute list, so index i of a Config's sizes answers
		 * the attribute at index i here.
		 */
		static final int[] SIZES = { EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE };
		/**
		 * Array order is the order the chooser examines configs, which decides which match comes
		 * first.
		 */
		final Config[] m_Configs;
		ConfigList( Config... configs ) { m_Configs = configs; }

		/**
		 * This copies EGL's two-call pattern. With a null array it reports the full count;
		 * otherwise it copies at most size configs and reports how many it copied. The filter list
		 * and the display are ignored, so every config counts as ES 2.0-renderable.
		 */
		public boolean eglChooseConfig( EGLDisplay d, int[] a, EGLConfig[] configs, int size, int[] num ) {
			num[0] = configs == null ? m_Configs.length : Math.min( size, m_Configs.length );
			if ( configs != null ) System.arraycopy( m_Configs, 0, configs, 0, num[0] );
			return true;
		}
		/**
		 * The cast assumes each config came from this list. An unknown attribute returns false and
		 * leaves value untouched, which the chooser turns into size 0.
		 */
		public boolean eglGetConfigAttrib( EGLDisplay d, EGLConfig config, int attribute, int[] value ) {
			for ( int i = 0; i < SIZES.length; i++ )
				if ( SIZES[i] == attribute ) { value[0] = ((Config) config).m_Sizes[i]; return true; }
			return false;
		}
		/**
		 * The chooser never reaches these, so fixed answers are enough.
		 */
		public boolean eglCopyBuffers( EGLDisplay d, EGLSurface s, Object p ) { return false; }
		public EGLContext eglCreateContext( EGLDisplay d, EGLConfig c, EGLContext s, int[] a ) { return null; }
		public EGLSurface eglCreatePbufferSurface( EGLDisplay d, EGLConfig c, int[] a ) { return null; }
		public EGLSurface eglCreatePixmapSurface( EGLDisplay d, EGLConfig c, Object p, int[] a ) { return null; }
		public EGLSurface eglCreateWindowSurface( EGLDisplay d, EGLConfig c, Object w, int[] a ) { return null; }
		public boolean eglDestroyContext( EGLDisplay d, EGLContext c ) { return false; }
		public boolean eglDestroySurface( EGLDisplay d, EGLSurface s ) { return false; }
		public boolean eglGetConfigs( EGLDisplay d, EGLConfig[] c, int n, int[] num ) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface( int r ) { return null; }
		public EGLDisplay eglGetDisplay( Object d ) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize( EGLDisplay d, int[] v ) { return false; }
		public boolean eglMakeCurrent( EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c ) { return false; }
		public boolean eglQueryContext( EGLDisplay d, EGLContext c, int a, int[] v ) { return false; }
		public String eglQueryString( EGLDisplay d, int n ) { return null; }
		public boolean eglQuerySurface( EGLDisplay d, EGLSurface s, int a, int[] v ) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers( EGLDisplay d, EGLSurface s ) { return false; }
		public boolean eglTerminate( EGLDisplay d ) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative( int e, Object b ) { return false; }
	}

	@Test
	public void ChoosesExactColoursAndEnoughDepth() {
		// Only this config has a stencil buffer, so it is the only one that can meet a stencil
		// request of 1.
		Config withStencil = new Config( 8, 8, 8, 8, 16, 8 );
		EGL10 egl = new ConfigList( new Config( 5, 6, 5, 0, 16, 0 ), new Config( 8, 8, 8, 8, 16, 0 ), withStencil );
		// Checking 8,8,8,8 depth 0 stencil 1: the 5,6,5 config fails on colour, the first 8888
		// config fails because stencil 0 < 1, and withStencil passes. assertSame checks that the
		// chooser returns the same object, not just an equal one.
		assertSame( withStencil, new GLConfigChooser( 8, 8, 8, 8, 0, 1 ).chooseConfig( egl, null ) );
		// Depth 24 is above the largest depth on offer (16), so no config fits and the chooser
		// throws.
		assertThrows( IllegalArgumentException.class, () -> new GLConfigChooser( 8, 8, 8, 8, 24, 1 ).chooseConfig( egl, null ) );
	}
}
