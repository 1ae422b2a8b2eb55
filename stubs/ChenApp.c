/*
 * Stand-in for libChenApp, the app's native OpenGL ES 2 core, which is not in this repository.
 * Each native method the Java code calls only reports its call and arguments as one line
 * to Android's log (tag "ChenApp", through android.util.Log.i) and returns 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jlong Report( JNIEnv *env, const char *format, ... ) {
	char line[256];
	va_list args;
	va_start( args, format );
	vsnprintf( line, sizeof line, format, args );
	va_end( args );
	jclass log = (*env)->FindClass( env, "android/util/Log" );
	jmethodID i = (*env)->GetStaticMethodID( env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I" );
	(*env)->CallStaticIntMethod( env, log, i, (*env)->NewStringUTF( env, "ChenApp" ), (*env)->NewStringUTF( env, line ) );
	return 0;
}

#define NATIVE( cls, name ) JNIEXPORT jlong JNICALL Java_com_torrira_chenapp_##cls##_##name

NATIVE( MainActivity, Initialize )( JNIEnv *env, jobject self ) {
	return Report( env, "Initialize" );
}
NATIVE( MainActivity, SetLocaleJapan )( JNIEnv *env, jobject self, jint isJapan ) {
	return Report( env, "SetLocaleJapan %d", isJapan );
}
NATIVE( MainActivity, ReleaseGL )( JNIEnv *env, jobject self ) {
	return Report( env, "ReleaseGL" );
}
NATIVE( MainActivity, KeyDown )( JNIEnv *env, jobject self, jint keyCode ) {
	return Report( env, "KeyDown %d", keyCode );
}
NATIVE( MainActivity, KeyUp )( JNIEnv *env, jobject self, jint keyCode ) {
	return Report( env, "KeyUp %d", keyCode );
}
NATIVE( MainActivity, Release )( JNIEnv *env, jobject self ) {
	return Report( env, "Release" );
}

NATIVE( MainRenderer, SurfaceCreated )( JNIEnv *env, jobject self ) {
	return Report( env, "SurfaceCreated" );
}
NATIVE( MainRenderer, SurfaceChanged )( JNIEnv *env, jobject self, jint w, jint h ) {
	return Report( env, "SurfaceChanged %d %d", w, h );
}
NATIVE( MainRenderer, UpdateTime )( JNIEnv *env, jobject self, jlong s ) {
	return Report( env, "UpdateTime %lld", (long long)s );
}
NATIVE( MainRenderer, Render )( JNIEnv *env, jobject self ) {
	return Report( env, "Render" );
}

NATIVE( MainView, Fling )( JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat vx, jfloat vy ) {
	return Report( env, "Fling %g %g %g %g", x, y, vx, vy );
}
NATIVE( MainView, Scroll )( JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat dx, jfloat dy ) {
	return Report( env, "Scroll %g %g %g %g", x, y, dx, dy );
}
NATIVE( MainView, TouchEvent )( JNIEnv *env, jobject self, jint aid, jint pid, jfloat x, jfloat y ) {
	return Report( env, "TouchEvent %d %d %g %g", aid, pid, x, y );
}
NATIVE( MainView, SingleTapUp )( JNIEnv *env, jobject self, jfloat x, jfloat y ) {
	return Report( env, "SingleTapUp %g %g", x, y );
}
