/* Stand-in for the closed native SDK library: forwards each called native of SDKApp/IxnenexHifi to com.ixnenex.stubs.sdk.SdkStub. */
#include <jni.h>

#define STUB "com/ixnenex/stubs/sdk/SdkStub"
#define STR "Ljava/lang/String;"
#define LIST "Ljava/util/ArrayList;"
#define HIFI(l) "Lcom/ixnenex/cardreamsdk/IxnenexHifi$" l ";"
#define APP(l) "Lcom/ixnenex/cardreamsdk/SDKApp$" l ";"
#define UNPAREN(...) __VA_ARGS__

/* Inside a native method FindClass uses the loader of the declaring class (under Robolectric,
 * the sandbox class loader), so the stub class of the same sandbox is found. */
static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, STUB);
    if (*cls == NULL) return NULL;            /* NoClassDefFoundError pending */
    return (*env)->GetStaticMethodID(env, *cls, name, sig); /* NULL: NoSuchMethodError pending */
}

/* VOID/BOOL/OBJ(class, method, signature, (C parameters), Java arguments...) */
#define VOID(cls, name, sig, params, ...) \
JNIEXPORT void JNICALL Java_com_ixnenex_cardreamsdk_##cls##_##name(JNIEnv *env, UNPAREN params) { \
    jclass c; jmethodID m = find(env, &c, #name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__); }

#define BOOL(cls, name, sig, params, ...) \
JNIEXPORT jboolean JNICALL Java_com_ixnenex_cardreamsdk_##cls##_##name(JNIEnv *env, UNPAREN params) { \
    jclass c; jmethodID m = find(env, &c, #name, sig); \
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, c, m, ##__VA_ARGS__); }

#define OBJ(cls, name, sig, params, ...) \
JNIEXPORT jobject JNICALL Java_com_ixnenex_cardreamsdk_##cls##_##name(JNIEnv *env, UNPAREN params) { \
    jclass c; jmethodID m = find(env, &c, #name, sig); \
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, m, ##__VA_ARGS__); }

/* SDKApp */
VOID(SDKApp, init, "(" APP("SDKAppInfo") ")V", (jobject self, jobject info), info)
VOID(SDKApp, notifyNetTypeChanged, "(" APP("SDKNetType") ")V", (jobject self, jobject type), type)
VOID(SDKApp, login, "(" STR STR STR STR APP("SDKLoginCallbackListener") ")V",
     (jobject self, jstring name, jstring uid, jstring key, jstring token, jobject l), name, uid, key, token, l)
VOID(SDKApp, executeTask, "(I)V", (jobject self, jint id), id)

/* IxnenexHifi: catalogue */
VOID(IxnenexHifi, getArtistGroupInfo, "(" HIFI("SDKArtistGroupInfoListener") ")V", (jobject self, jobject l), l)
BOOL(IxnenexHifi, getArtistsByGroupId, "(" STR "Z" HIFI("SDKArtistsInfoListener") ")Z",
     (jobject self, jstring id, jboolean all, jobject l), id, all, l)
BOOL(IxnenexHifi, getAlbumsByArtistId, "(" STR "Z" HIFI("SDKAlbumsListInfoListener") ")Z",
     (jobject self, jstring id, jboolean all, jobject l), id, all, l)
BOOL(IxnenexHifi, getMore, "(" STR "Z" HIFI("SDKMoreListener") ")Z",
     (jobject self, jstring id, jboolean all, jobject l), id, all, l)
BOOL(IxnenexHifi, search, "(" STR "Z" HIFI("SDKSearchListener") ")Z",
     (jobject self, jstring key, jboolean all, jobject l), key, all, l)
VOID(IxnenexHifi, getAlbumInfo, "(" STR HIFI("SDKAlbumInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, getMusicInfo, "(" STR HIFI("SDKMusicInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
OBJ(IxnenexHifi, getMainInfo, "(" HIFI("SDKMainInfoListener") ")Lcom/ixnenex/cardreamsdk/model/CDMainInfo;",
    (jobject self, jobject l), l)
VOID(IxnenexHifi, getBroadcastPlayMusic, "(" STR HIFI("SDKMusicInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, getBroadcastNextPlayMusic, "(" STR HIFI("SDKMusicInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, getBroadcastPrePlayMusic, "(" STR HIFI("SDKMusicInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, getLiveInfo, "(" HIFI("SDKLiveInfoListener") ")V", (jobject self, jobject l), l)

/* IxnenexHifi: downloads */
VOID(IxnenexHifi, setDownloadCallback, "(" HIFI("SDKDownloadListener") ")V", (jobject self, jobject l), l)
VOID(IxnenexHifi, startDownload, "(" STR ")V", (jobject self, jstring id), id)
VOID(IxnenexHifi, stopDownload, "(" STR ")V", (jobject self, jstring id), id)
VOID(IxnenexHifi, deleteDownload, "(" STR ")V", (jobject self, jstring id), id)
BOOL(IxnenexHifi, isInDownloadList, "(" STR ")Z", (jobject self, jstring id), id)
OBJ(IxnenexHifi, getMusicLocalPath, "(" STR ")" STR, (jobject self, jstring id), id)
OBJ(IxnenexHifi, getDownloadCompletedMusics, "()" LIST, (jobject self))
OBJ(IxnenexHifi, getUnDownloadCompletedMusics, "()" LIST, (jobject self))

/* IxnenexHifi: play history, liked songs, own music lists */
VOID(IxnenexHifi, addPlayHistory, "(Lcom/ixnenex/cardreamsdk/model/CDMusicInfo;)V", (jobject self, jobject info), info)
OBJ(IxnenexHifi, getPlayHistory, "()" LIST, (jobject self))
VOID(IxnenexHifi, addToMyLove, "(" STR HIFI("SDKLoveListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, removeFromMyLove, "(" STR HIFI("SDKLoveListener") ")V", (jobject self, jstring id, jobject l), id, l)
BOOL(IxnenexHifi, isInMyLove, "(" STR ")Z", (jobject self, jstring id), id)
OBJ(IxnenexHifi, getMyLoveList, "()" LIST, (jobject self))
OBJ(IxnenexHifi, createMyMusicList, "(" STR ")" STR, (jobject self, jstring name), name)
VOID(IxnenexHifi, deleteMyMusicList, "(" STR ")V", (jobject self, jstring id), id)
VOID(IxnenexHifi, addToMyMusicList, "(" STR STR ")V", (jobject self, jstring list, jstring id), list, id)
VOID(IxnenexHifi, removeFromMyMusicList, "(" STR STR ")V", (jobject self, jstring list, jstring id), list, id)
OBJ(IxnenexHifi, getMyMusicListInfo, "()" LIST, (jobject self))
OBJ(IxnenexHifi, getMyMusicListItems, "(" STR ")" LIST, (jobject self, jstring id), id)

/* IxnenexHifi: membership and orders */
VOID(IxnenexHifi, getVipInfo, "(" HIFI("SDKVipInfoListener") ")V", (jobject self, jobject l), l)
VOID(IxnenexHifi, createOrder, "(" STR "F" STR "I" STR HIFI("SDKCreateOrderListener") ")V",
     (jobject self, jstring product, jfloat money, jstring title, jint number, jstring extra, jobject l),
     product, (jdouble) money, title, number, extra, l)
VOID(IxnenexHifi, getOrderInfo, "(" STR HIFI("SDKGetOrderInfoListener") ")V", (jobject self, jstring id, jobject l), id, l)
VOID(IxnenexHifi, activeVip, "(" STR HIFI("SDKCommonListener") ")V", (jobject self, jstring code, jobject l), code, l)
VOID(IxnenexHifi, activeMusicTicket, "(" STR HIFI("SDKCommonListener") ")V", (jobject self, jstring code, jobject l), code, l)

/* Also loadable as a JVM agent (-agentpath:.../libixnenexSdk.so in surefire's argLine): HotSpot
 * then finds the Java_* functions above for native methods of classes in every Robolectric
 * sandbox, not only in the class loader that called System.loadLibrary. */
JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    (void) vm; (void) options; (void) reserved;
    return JNI_OK;
}
