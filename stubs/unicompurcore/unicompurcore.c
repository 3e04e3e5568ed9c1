/*
 * Stand-in for libunicompurcore, the carrier's native security core, which can't be had here.
 * Each native of com.unicom.smspurchase.PurSecurityIF is forwarded to the static method of the
 * same name and signature in unicompurcore.UnicomPurCore (UnicomPurCore.java beside this file),
 * which does the work with the JDK's crypto. The Maven build compiles it with gcc.
 */
#include <jni.h>

#define S "Ljava/lang/String;"
#define B "[B"

#define FORWARD(type, call, name, sig, params, ...) \
    JNIEXPORT type JNICALL Java_com_unicom_smspurchase_PurSecurityIF_##name params { \
        jclass core = (*env)->FindClass(env, "unicompurcore/UnicomPurCore"); \
        jmethodID method = core ? (*env)->GetStaticMethodID(env, core, #name, sig) : NULL; \
        return method ? (type) (*env)->call(env, core, method, ##__VA_ARGS__) : (type) 0; \
    }

FORWARD(jstring, CallStaticObjectMethod, getSmsVerCode, "(" S S S S ")" S,
        (JNIEnv *env, jclass self, jstring a, jstring b, jstring c, jstring d), a, b, c, d)
FORWARD(jboolean, CallStaticBooleanMethod, checkServerCert, "(" S ")Z", (JNIEnv *env, jclass self, jstring a), a)
FORWARD(jbyteArray, CallStaticObjectMethod, encryptByServerPubKey, "(" B ")" B, (JNIEnv *env, jclass self, jbyteArray a), a)
FORWARD(jboolean, CallStaticBooleanMethod, veriSignServer, "(" B B ")Z",
        (JNIEnv *env, jclass self, jbyteArray a, jbyteArray b), a, b)
FORWARD(jboolean, CallStaticBooleanMethod, createRSAKeys, "()Z", (JNIEnv *env, jclass self))
FORWARD(jbyteArray, CallStaticObjectMethod, decryptByRSAPrivateKey, "(" B ")" B, (JNIEnv *env, jclass self, jbyteArray a), a)
FORWARD(jbyteArray, CallStaticObjectMethod, decryptByUserCert, "(" B ")" B, (JNIEnv *env, jclass self, jbyteArray a), a)
FORWARD(jbyteArray, CallStaticObjectMethod, signByUserCert, "(" B ")" B, (JNIEnv *env, jclass self, jbyteArray a), a)
FORWARD(jstring, CallStaticObjectMethod, signByChannel, "(" S ")" S, (JNIEnv *env, jclass self, jstring a), a)
FORWARD(jstring, CallStaticObjectMethod, signBySMSChannel, "(" S S ")" S, (JNIEnv *env, jclass self, jstring a, jstring b), a, b)
FORWARD(jstring, CallStaticObjectMethod, signByHttpChannel, "(" S ")" S, (JNIEnv *env, jclass self, jstring a), a)
FORWARD(jstring, CallStaticObjectMethod, signByParameterChannel, "(" S S ")" S,
        (JNIEnv *env, jclass self, jstring a, jstring b), a, b)
FORWARD(jbyteArray, CallStaticObjectMethod, getRSAPublicKey, "()" B, (JNIEnv *env, jclass self))
FORWARD(jstring, CallStaticObjectMethod, getDataFormat, "(" S ")" S, (JNIEnv *env, jclass self, jstring a), a)
FORWARD(jstring, CallStaticObjectMethod, printFinger, "()" S, (JNIEnv *env, jclass self))
FORWARD(jstring, CallStaticObjectMethod, getNDKVer, "()" S, (JNIEnv *env, jclass self))
FORWARD(jboolean, CallStaticBooleanMethod, SignMd5Check, "(" S S ")Z", (JNIEnv *env, jclass self, jstring a, jstring b), a, b)
