/* Stand-in for the native library params-lib that nativelib.ParamsNativeManager loads at start.
 * The real library fills in third-party keys; this one holds no key and hands each entity back unchanged. */
#include <jni.h>

#define ENTITY(name) JNIEXPORT jobject JNICALL \
  Java_com_renrania_reader_nativelib_ParamsNativeManager_##name(JNIEnv *env, jclass cls, jobject entity) { return entity; }

ENTITY(getWXEntity)
ENTITY(getQQEntity)
ENTITY(getWeiboEntity)
ENTITY(getWifiEntity)
