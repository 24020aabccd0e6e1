/*
 * Stand-in for the app's native library "keys" (its real value is not part of this project).
 * Constant.getAPI() answers the Base64 of the web API's address, taken from the setting
 * DANCEMUN_API (an environment variable), by default the API stand-in on this machine.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_API "http://127.0.0.1:8089/"

JNIEXPORT jstring JNICALL Java_com_QuaveVex_DanceMun_utils_Constant_getAPI(JNIEnv *env, jclass cls)
{
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const char *api = getenv("DANCEMUN_API");
    if (api == NULL || *api == '\0')
        api = DEFAULT_API;
    size_t n = strlen(api);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) api[i] << 16;
        if (i + 1 < n) v |= (unsigned char) api[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) api[i + 2];
        out[o++] = table[(v >> 18) & 63];
        out[o++] = table[(v >> 12) & 63];
        out[o++] = i + 1 < n ? table[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? table[v & 63] : '=';
    }
    out[o] = '\0';
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
