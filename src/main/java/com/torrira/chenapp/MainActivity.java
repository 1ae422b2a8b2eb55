/*
 * Hosts the native engine in one OpenGL view. On creation it refreshes the on-device resource
 * files when the stored app version differs, passes the locale to the native side after
 * Initialize, then installs MainView. Key events and pause handling queue native calls onto the
 * view's GL thread, while Release runs directly on the UI thread when the activity is destroyed.
 */
package com.torrira.chenapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MainActivity extends Activity {

	private MainView		m_MainView;

	/**
	 * Compared with the value stored in preferences; changing it makes the next launch recopy
	 * every resource.
	 */
	static final int		m_ApplicationVersion = 10000;

	// ネイティブライブラリのロード
	static {
		System.loadLibrary("ChenApp");
	}

	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		// バージョンアップ時に全リソースを入れ替え
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE );
		int Ver = pref.getInt( "AppVersion", 0 );
		// A fresh install reads the default 0, which differs from 10000, so resources are copied.
		// The version is saved only after the copy succeeds, so an IOException leaves it unsaved
		// and the copy is retried on the next launch.
		if ( Ver != m_ApplicationVersion ) {
			try {
				CopyResource();
				SharedPreferences.Editor e = pref.edit();
				e.putInt( "AppVersion", m_ApplicationVersion );
				e.commit();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}

		// ネイティブ側に環境情報を渡す
		Initialize();
		// Matches only language ja with country JP; a ja locale with another country or no country
		// passes 0.
		if ( Locale.JAPAN.equals(Locale.getDefault()) )
			SetLocaleJapan( 1 );
		else
			SetLocaleJapan( 0 );
		
		// OpenGLViewをセット
		m_MainView = new MainView( this );
		setContentView( m_MainView );
	}

	// デバイスにリソースを保存しておく
	@SuppressLint("WorldReadableFiles")
	public void CopyResource() throws IOException {
		String[] fList = getResources().getAssets().list("Resource");
        // An empty or missing Resource folder copies nothing, yet onCreate still records the
        // version.
        if ( fList != null && 0 < fList.length ) {
            AssetManager as = getResources().getAssets();
            for ( String f : fList ) {
                // Each asset under Resource/ becomes a private app file of the same name,
                // replacing any earlier copy; both streams close even when the copy fails.
                try ( InputStream ip = as.open("Resource/"+f);
                      FileOutputStream op = openFileOutput( f, Context.MODE_PRIVATE ) ) {
                    byte[] buf = new byte[4096];
                    while ( true ) {
                        int n = ip.read( buf );
                        if ( -1 == n ) break;
                        // Writes only the n bytes just read, since the final read usually fills
                        // only part of the buffer.
                        op.write( buf, 0, n );
                    }
                }
            }
        }
	}

	@Override
	public boolean onKeyDown( final int keyCode, KeyEvent event ){
		m_MainView.queueEvent(
			new Runnable() {
				@Override
				public void run() { KeyDown( keyCode ); }
			}
		);
		// After queuing the native call, the key still goes to the system's default key handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp( final int keyCode, KeyEvent event ){
		m_MainView.queueEvent(
			new Runnable() {
				@Override
				public void run() { KeyUp( keyCode ); }
			}
		);
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Queued on the GL thread so the native GL release runs on the thread that uses the
		// rendering context.
		m_MainView.queueEvent(new Runnable(){
			@Override
			public void run() { ReleaseGL(); }
		});
		m_MainView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		m_MainView.queueEvent(new Runnable(){
			@Override
			public void run() { ReleaseGL(); }
		});
		m_MainView.onResume();
	}
	
	@Override
	public void onDestroy() {
		Release();
		super.onDestroy();
	}
	

	public native long Initialize();			// ネイティブ側の初期化
	public native long SetLocaleJapan( int isJapan );
	public native long ReleaseGL();				// GLリソースの解放
	public native long KeyDown( int keyCode );
	public native long KeyUp( int keyCode );
	public native long Release();				// ネイティブ側の解放
}
