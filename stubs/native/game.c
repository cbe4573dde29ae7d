/* Stand-in for the engine's libgame.so (the game), loaded by bloodgolduc from the copied assets.
 * Each of JniGuHelper's natives logs its call and arguments; the game itself is not here. */
#include "engine_log.h"

#define PREFIX(name) Java_com_soldeza_bloodgold_JniGuHelper_##name

JNIEXPORT void JNICALL PREFIX(gameFinish)(JNIEnv *env, jclass cls)
{
    engine_log(env, "gameFinish", 0, NULL);
}

JNIEXPORT void JNICALL PREFIX(videoFinish)(JNIEnv *env, jclass cls)
{
    engine_log(env, "videoFinish", 0, NULL);
}

JNIEXPORT void JNICALL PREFIX(buyGoldSuccess)(JNIEnv *env, jclass cls)
{
    engine_log(env, "buyGoldSuccess", 0, NULL);
}

JNIEXPORT void JNICALL PREFIX(inputFinish)(JNIEnv *env, jclass cls, jstring content)
{
    engine_log(env, "inputFinish", 1, &content);
}

JNIEXPORT void JNICALL PREFIX(gameVersion)(JNIEnv *env, jclass cls, jstring code)
{
    engine_log(env, "gameVersion", 1, &code);
}

JNIEXPORT void JNICALL PREFIX(gameLoginNickName)(JNIEnv *env, jclass cls, jstring nickName)
{
    engine_log(env, "gameLoginNickName", 1, &nickName);
}

JNIEXPORT void JNICALL PREFIX(token2Server)(JNIEnv *env, jclass cls, jstring token, jstring sid)
{
    jstring args[] = { token, sid };
    engine_log(env, "token2Server", 2, args);
}
