/*
 * native-recognition-lib: the header and parameter names of the Vision and translation requests,
 * and the values that are settings rather than code. The settings are Java system properties:
 *   recognition.cloud_api_key    Cloud Vision API key (OCRTask.getCloudApiKey)
 *   recognition.translation_url  translation address, without query (TranslationTask.getRequestUrl)
 *   recognition.translation_key  translation API key (TranslationTask.getRequestKey)
 * An unset property gives null.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name));
}

/* Headers Google checks an Android-restricted API key against. */
JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_OCRTask_getPkgHeader(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "X-Android-Package");
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_OCRTask_getCertHeader(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "X-Android-Cert");
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_OCRTask_getCloudApiKey(JNIEnv *env, jclass cls)
{
    return property(env, "recognition.cloud_api_key");
}

/*
 * TranslationTask appends: url, key, source name + source language, target name + target
 * language, then text name + text for each line.
 */
JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_TranslationTask_getRequestUrl(JNIEnv *env, jclass cls)
{
    jstring url = property(env, "recognition.translation_url");
    if (url == NULL) return NULL;
    jmethodID concat = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"), "concat",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, url, concat, (*env)->NewStringUTF(env, "?key="));
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_TranslationTask_getRequestKey(JNIEnv *env, jclass cls)
{
    return property(env, "recognition.translation_key");
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_TranslationTask_getRequestSrc(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "&source=");
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_TranslationTask_getRequestDst(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "&target=");
}

JNIEXPORT jstring JNICALL Java_kr_cylevia_recognitionlib_google_TranslationTask_getRequestTxt(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "&q=");
}
