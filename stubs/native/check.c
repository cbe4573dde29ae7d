/* Stand-in for the engine's libcheck.so (resource update), loaded by updateActivity.
 * getupdateinfo logs what it is given; update logs its call and reports the update done at once. */
#include "engine_log.h"

JNIEXPORT void JNICALL Java_com_soldeza_bloodgold_JniInterFace_getupdateinfo(JNIEnv *env, jclass cls,
        jstring v, jstring u, jstring c, jstring z, jstring d)
{
    jstring args[] = { v, u, c, z, d };
    engine_log(env, "getupdateinfo", 5, args);
}

JNIEXPORT void JNICALL Java_com_soldeza_bloodgold_JniInterFace_update(JNIEnv *env, jclass cls)
{
    engine_log(env, "update", 0, NULL);
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "updatesuccess", "()V"));
}
