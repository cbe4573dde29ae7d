/* Part of the engine stand-ins: logs a native call as "name(arg, ...)" through
 * android.util.Log with the tag "engine", so that the Java side can see what reached the engine. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void engine_log(JNIEnv *env, const char *call, int count, const jstring *args)
{
    char line[4096];
    int used = snprintf(line, sizeof line, "%s(", call);
    for (int k = 0; k < count && used < (int) sizeof line; k++) {
        const char *text = args[k] == NULL ? NULL : (*env)->GetStringUTFChars(env, args[k], NULL);
        used += snprintf(line + used, sizeof line - used, "%s%s", k ? ", " : "", text ? text : "null");
        if (text != NULL)
            (*env)->ReleaseStringUTFChars(env, args[k], text);
    }
    if (used < (int) sizeof line)
        snprintf(line + used, sizeof line - used, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}
