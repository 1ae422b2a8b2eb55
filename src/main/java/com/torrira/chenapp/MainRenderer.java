/*
 * Bridges GLSurfaceView's render thread to the native engine. Surface creation and size changes
 * are forwarded, and each frame passes the milliseconds elapsed since the previous frame before
 * rendering. It can also draw a string into a transparent bitmap whose width is a power of two.
 */
package com.torrira.chenapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRenderer implements GLSurfaceView.Renderer {

	private long					m_PrevTime;

	static {
		System.loadLibrary("ChenApp");
	}

	public MainRenderer( Context context ) {
		m_PrevTime = System.currentTimeMillis();
	}

	public void onSurfaceCreated( GL10 gl10, EGLConfig config ) {
		SurfaceCreated();
	}

	// 画面に変更があった時に呼ばれる
	public void onSurfaceChanged( GL10 gl10, int w, int h ) {
		SurfaceChanged( w, h );
	}

	// 実際の描画処理
	public void onDrawFrame( GL10 gl10 ) {
		long n = System.currentTimeMillis();
		UpdateTime( n-m_PrevTime );
		Render();
		// Stored after Render so the next frame's delta is measured from this frame's start; the
		// first delta counts from construction.
		m_PrevTime = n;
	}
	
	public Bitmap CreateStringBitmap( String Str ){

		Paint tp = new Paint( Paint.ANTI_ALIAS_FLAG );	// 文字描画用
		Paint rp = new Paint();							// 背景用
		tp.setTextSize( 24.0f );
		tp.setColor( Color.WHITE );
		rp.setColor( Color.TRANSPARENT );
		FontMetrics fm = tp.getFontMetrics();		// フォントの縦情報
		
		float tw = tp.measureText( Str );
		Bitmap bitmap;
		
		// 2のべき乗のみ対応
		for ( int b = 1; b <= 2048; b= b << 1 ) {
			if ( b >= tw ) {
				bitmap = Bitmap.createBitmap( b, 32, Bitmap.Config.ARGB_4444 );
				Canvas c = new Canvas( bitmap );
				c.drawRect( 0, 0, b, 32, rp );
				// Putting the baseline at -fm.top places the font's top at the bitmap's top edge.
				c.drawText( Str, 0, -fm.top, tp );
				return bitmap;
			}
		}
		
		return null;
	}

	public native long SurfaceCreated();				// 初期化および、グラフィックコンテキストを失った時に呼ばれる
	public native long SurfaceChanged( int w, int h );	// 画面の変更時に呼ばれる
	public native long UpdateTime( long s );			// 前のフレームからの変更時間をミリ秒で渡す
	public native long Render();						// 描画処理
}
