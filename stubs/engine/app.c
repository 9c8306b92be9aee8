/*
 * Stand-in for the game's native engine and renderer (libapp), which are not rebuilt here. Every
 * native method of MainActivity, MLGLRenderer and GPManager logs its call through android.util.Log.i
 * with the tag "app", e.g. "function_a(320, 470, 1, false, 1)". The whole screen stands for the buy
 * control: function_n and function_o answer true only when the last function_w saw a pointer go down.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jboolean pointerWentDown = JNI_FALSE;

static void say(JNIEnv *env, const char *format, ...)
{
    char text[512];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "app"), (*env)->NewStringUTF(env, text));
}

#define FLAG(b) ((b) ? "true" : "false")
#define NAME(cls, f) JNIEXPORT void JNICALL Java_com_galroria_main_shoalthing_##cls##_function_1##f
#define INTS(cls, f) NAME(cls, f)(JNIEnv *env, jobject self, jint a, jint b, jint c, jint d, jint e) \
    { say(env, "function_" #f "(%d, %d, %d, %d, %d)", a, b, c, d, e); }
#define FLAG_INTS(cls, f) NAME(cls, f)(JNIEnv *env, jobject self, jboolean a, jint b, jint c, jint d, jint e) \
    { say(env, "function_" #f "(%s, %d, %d, %d, %d)", FLAG(a), b, c, d, e); }
#define ASK(f) JNIEXPORT jboolean JNICALL Java_com_galroria_main_shoalthing_MainActivity_function_1##f( \
    JNIEnv *env, jobject self, jint a, jint b, jint c, jint d, jint e) \
    { say(env, "function_" #f "(%d, %d, %d, %d, %d)", a, b, c, d, e); return pointerWentDown; }

NAME(MainActivity, a)(JNIEnv *env, jobject self, jint a, jint b, jint c, jboolean d, jint e)
{
    say(env, "function_a(%d, %d, %d, %s, %d)", a, b, c, FLAG(d), e);
}

INTS(MainActivity, b)
INTS(MainActivity, c)
INTS(MainActivity, d)
INTS(MainActivity, e)
INTS(MainActivity, f)
INTS(MainActivity, g)
INTS(MainActivity, h)

NAME(MainActivity, i)(JNIEnv *env, jobject self, jint x0, jint y0, jint x1, jint y1, jint x2, jint y2,
        jint x3, jint y3, jint x4, jint y4, jint x5, jint y5, jint x6, jint y6, jint x7, jint y7,
        jint x8, jint y8, jint x9, jint y9)
{
    say(env, "function_i(%d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d, %d)",
            x0, y0, x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8, x9, y9);
}

ASK(n)
ASK(o)
FLAG_INTS(MainActivity, p)
FLAG_INTS(MainActivity, q)
FLAG_INTS(MainActivity, t)
FLAG_INTS(MainActivity, u)

NAME(MainActivity, w)(JNIEnv *env, jobject self, jboolean a, jint b, jint c, jint d, jint e)
{
    pointerWentDown = a;
    say(env, "function_w(%s, %d, %d, %d, %d)", FLAG(a), b, c, d, e);
}

INTS(MLGLRenderer, k)
INTS(MLGLRenderer, l)
INTS(MLGLRenderer, m)

INTS(GPManager, j)
FLAG_INTS(GPManager, r)
INTS(GPManager, s)
FLAG_INTS(GPManager, v)
INTS(GPManager, x)
