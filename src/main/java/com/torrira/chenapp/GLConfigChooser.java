/*
 * Picks an EGL framebuffer config for OpenGL ES 2.0 rendering. The constructor fixes six wanted
 * sizes (red, green, blue, alpha, depth, stencil), and chooseConfig checks each ES 2.0-renderable
 * config the display offers, in the order EGL lists them. It returns the first one whose colour
 * sizes match exactly and whose depth and stencil are at least the requested sizes. If none fits,
 * it throws.
 */
package com.torrira.chenapp;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

// フレームバッファーの設定を選ぶ
public class GLConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * EGL10 defines no constant for the OpenGL ES 2 renderable bit, so the value is kept here.
	 */
	private static int EGL_OPENGL_ES2_BIT = 4;

	// 赤, 緑, 青, アルファ, 深度, ステンシルの順
	private static int[] m_Attribs = {
		EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
		EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE
	};
	private int[]				m_Sizes;

	public GLConfigChooser( int r, int g, int b, int a, int depth, int stencil ) {
		m_Sizes = new int[] { r, g, b, a, depth, stencil };
	}

	@Override
	public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display ) {
		// OpenGL ES 2.0で描画できる設定のみ
		int[] attrib_list = { EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		int[] num = new int[1];
		// The first call passes no array and only counts the matches, so the second call can fill
		// an array of exactly that size.
		egl.eglChooseConfig( display, attrib_list, null, 0, num );
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig( display, attrib_list, configs, num[0], num );

		int[] value = new int[1];
		for ( EGLConfig config : configs ) {
			boolean fits = true;
			for ( int i = 0; i < m_Attribs.length; i++ ) {
				// A failed attribute query counts as size 0: it matches a requested colour size of
				// 0 and passes a requested depth or stencil of 0.
				int v = egl.eglGetConfigAttrib( display, config, m_Attribs[i], value ) ? value[0] : 0;
				// 色は一致、深度とステンシルは指定以上
				if ( i < 4 ? v != m_Sizes[i] : v < m_Sizes[i] )
					fits = false;
			}
			if ( fits )
				return config;
		}
		throw new IllegalArgumentException( "No config matches" );
	}
}
