/*
 * Stand-in for the native HAS library (libsrvmhas): the native side of
 * oracle.cluster.impl.asm.ConnNative.getConnectionInfoInt. It hands the call
 * to the Java class oracle.ops.mgmt.nativesystem.HASNative, which works the
 * answer out, and passes that answer back through the result object's
 * callbacks (setConnectionStr, addCred) and the return value.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL
Java_oracle_cluster_impl_asm_ConnNative_getConnectionInfoInt(JNIEnv *env, jclass cls, jobject result,
        jboolean ios, jstring serviceName, jstring instName, jstring connID, jboolean useLsnr)
{
    jclass hasNative = (*env)->FindClass(env, "oracle/ops/mgmt/nativesystem/HASNative");
    if (hasNative == NULL)
        return 0;
    jmethodID getInfo = (*env)->GetStaticMethodID(env, hasNative, "getConnectionInfo",
            "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)[Ljava/lang/String;");
    if (getInfo == NULL)
        return 0;
    /* answer = { cluster type, connection string, user, password, user, password, ... } */
    jobjectArray answer = (jobjectArray) (*env)->CallStaticObjectMethod(env, hasNative, getInfo,
            ios, serviceName, instName, connID, useLsnr);
    if ((*env)->ExceptionCheck(env) || answer == NULL)
        return 0;

    jclass resultClass = (*env)->GetObjectClass(env, result);
    jmethodID setConnectionStr = (*env)->GetMethodID(env, resultClass, "setConnectionStr", "(Ljava/lang/String;)V");
    jmethodID addCred = (*env)->GetMethodID(env, resultClass, "addCred", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (setConnectionStr == NULL || addCred == NULL)
        return 0;

    jsize n = (*env)->GetArrayLength(env, answer);
    (*env)->CallVoidMethod(env, result, setConnectionStr, (*env)->GetObjectArrayElement(env, answer, 1));
    for (jsize i = 2; i + 1 < n && !(*env)->ExceptionCheck(env); i += 2)
        (*env)->CallVoidMethod(env, result, addCred, (*env)->GetObjectArrayElement(env, answer, i),
                (*env)->GetObjectArrayElement(env, answer, i + 1));

    jstring type = (jstring) (*env)->GetObjectArrayElement(env, answer, 0);
    const char *chars = (*env)->GetStringUTFChars(env, type, NULL);
    jint clusterType = (jint) atoi(chars);
    (*env)->ReleaseStringUTFChars(env, type, chars);
    return clusterType;
}
