/* MainActivity's native library: turns the platform's file descriptor sanitizer (fdsan, Android 10 and
 * above) off. Elsewhere there is none, and the call does nothing. */
#include <jni.h>
#if defined(__ANDROID__)
#include <android/fdsan.h>
#endif

JNIEXPORT void JNICALL
Java_ca_solredor_app_consumer_MainActivity_disableFileDescriptorSanitizer(JNIEnv *env, jobject activity) {
#if defined(__ANDROID__)
    if (__builtin_available(android 29, *)) {
        android_fdsan_set_error_level(ANDROID_FDSAN_ERROR_LEVEL_DISABLED);
    }
#endif
    (void) env;
    (void) activity;
}
