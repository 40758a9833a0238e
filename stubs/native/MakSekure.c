/*
 * Stand-in for the native library libMakSekure that LoadMakSekure loads. The original library is
 * not part of this project; this one answers the two native methods with the settings of this
 * build:
 *  - xsdjzfrop(): the stand-in key (ART_KEY, set once in pom.xml) with which the build encrypts
 *    the placeholder theme art under stubs/art.
 *  - QuavatecAdsService(): the base URL of the ads-server stand-in (stubs/java/stub/ads), read from
 *    the environment variable ADS_SERVER_URL, with a loopback default.
 */
#include <jni.h>
#include <stdlib.h>

#ifndef ART_KEY
#error "ART_KEY must be given by the build"
#endif

#define DEFAULT_ADS_SERVER_URL "http://127.0.0.1:8089/"

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_green_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, ART_KEY);
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_green_MitUtils_LoadMakSekure_QuavatecAdsService(JNIEnv *env, jobject thiz) {
    const char *url = getenv("ADS_SERVER_URL");
    return (*env)->NewStringUTF(env, url != NULL && url[0] != '\0' ? url : DEFAULT_ADS_SERVER_URL);
}
