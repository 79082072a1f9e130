/*
 * Stand-in for the server library (ssolidac70, and ssolidsma70 for shared memory), which does not
 * exist on these machines. Every native of SolidServerControlDLLImpl, n_Dbc, n_Stmt, n_Prop and
 * SolidConnection calls the static method of ssa.SsaLocal (stubs/ssa/SsaLocal.java) named like it,
 * less its nativecall_ or native prefix, with the same arguments, and returns its result; an
 * exception thrown there stays pending and reaches the caller when the native returns.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux ssolid.c -o libssolidac70.so
 */
#include <jni.h>

#define DBC(ret, op) JNIEXPORT ret JNICALL Java_ssa_n_1Dbc_nativecall_1##op
#define STMT(ret, op) JNIEXPORT ret JNICALL Java_ssa_n_1Stmt_nativecall_1##op
#define PROP(ret, op) JNIEXPORT ret JNICALL Java_ssa_n_1Prop_nativecall_1##op
#define SSC(ret, op) JNIEXPORT ret JNICALL Java_solid_ssc_SolidServerControlDLLImpl_native##op
#define CONN(ret, op) JNIEXPORT ret JNICALL Java_solid_jdbc_SolidConnection_native##op

/* SsaLocal's static method; NULL, with an exception pending, when it is not there. */
static jmethodID find(JNIEnv *env, jclass *c, const char *name, const char *sig)
{
	*c = (*env)->FindClass(env, "ssa/SsaLocal");
	return *c == NULL ? NULL : (*env)->GetStaticMethodID(env, *c, name, sig);
}

/* The body of a native: SsaLocal.op(args) with signature sig, returning a Type. */
#define CALL(Type, op, sig, ...) \
	{ jclass local; jmethodID method = find(env, &local, #op, sig); \
	  return method == NULL ? 0 : (*env)->CallStatic##Type##Method(env, local, method, ##__VA_ARGS__); }
#define CALLVOID(op, sig, ...) \
	{ jclass local; jmethodID method = find(env, &local, #op, sig); \
	  if (method != NULL) (*env)->CallStaticVoidMethod(env, local, method, ##__VA_ARGS__); }

#define STR "Ljava/lang/String;"

/* SolidServerControlDLLImpl; a successful start leaves the engine's handle in c_serverhandle_ptr */

static jlong startServer(JNIEnv *env, jobjectArray args, jlong flags, jstring s, jstring m)
	CALL(Long, StartServer, "([" STR "J" STR STR ")J", args, flags, s, m)
static jlong serverHandle(JNIEnv *env)
	CALL(Long, ServerHandle, "()J")

SSC(jlong, StartServer)(JNIEnv *env, jobject self, jobjectArray args, jlong flags, jstring s, jstring m)
{
	jlong rc = startServer(env, args, flags, s, m);
	jfieldID f;
	if (rc != 0 || (*env)->ExceptionCheck(env)) return rc;
	f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "c_serverhandle_ptr", "J");
	if (f != NULL) (*env)->SetLongField(env, self, f, serverHandle(env));
	return rc;
}
SSC(jlong, StopServer)(JNIEnv *env, jobject self, jlong h, jint param) CALL(Long, StopServer, "(JI)J", h, param)
SSC(jlong, RegisterThread)(JNIEnv *env, jobject self, jlong h) CALL(Long, RegisterThread, "(J)J", h)
SSC(jlong, UnregisterThread)(JNIEnv *env, jobject self, jlong h) CALL(Long, UnregisterThread, "(J)J", h)
SSC(jlong, StartSMA)(JNIEnv *env, jobject self) CALL(Long, StartSMA, "()J")

/* n_Dbc */

DBC(jlong, SSAFreeEnv)(JNIEnv *env, jclass cls, jlong h) CALL(Long, SSAFreeEnv, "(J)J", h)
DBC(jlong, SSAFreeConnect)(JNIEnv *env, jclass cls, jlong h) CALL(Long, SSAFreeConnect, "(J)J", h)
DBC(jbyteArray, FunTest)(JNIEnv *env, jobject self, jbyteArray p) CALL(Object, FunTest, "([B)[B", p)
DBC(jlong, SSAAllocEnv)(JNIEnv *env, jobject self) CALL(Long, SSAAllocEnv, "()J")
DBC(jlong, SSAAllocConnect)(JNIEnv *env, jobject self, jlong h) CALL(Long, SSAAllocConnect, "(J)J", h)
DBC(void, SSAConnect)(JNIEnv *env, jobject self, jlong h, jstring l, jstring u, jstring p)
	CALLVOID(SSAConnect, "(J" STR STR STR ")V", h, l, u, p)
DBC(void, SSADisconnect)(JNIEnv *env, jobject self, jlong h) CALLVOID(SSADisconnect, "(J)V", h)
DBC(jbyteArray, SSAEndTran)(JNIEnv *env, jobject self, jlong h, jint t) CALL(Object, SSAEndTran, "(JI)[B", h, t)
DBC(jlong, SSAAllocStmt)(JNIEnv *env, jobject self, jlong h) CALL(Long, SSAAllocStmt, "(J)J", h)
DBC(jlong, SSAGetConnectPropertyList)(JNIEnv *env, jobject self, jlong h) CALL(Long, SSAGetConnectPropertyList, "(J)J", h)
DBC(void, SSASetXid)(JNIEnv *env, jobject self, jlong h, jbyteArray x) CALLVOID(SSASetXid, "(J[B)V", h, x)
DBC(jboolean, SSASMAAttach)(JNIEnv *env, jobject self, jstring l, jlong port, jlong h) CALL(Boolean, SSASMAAttach, "(" STR "JJ)Z", l, port, h)
DBC(void, SSASMADetach)(JNIEnv *env, jobject self) CALLVOID(SSASMADetach, "()V")

/* n_Stmt */

STMT(jlong, SSAFreeStmt)(JNIEnv *env, jclass cls, jlong h, jint o) CALL(Long, SSAFreeStmt, "(JI)J", h, o)
STMT(void, SSAPrepare)(JNIEnv *env, jobject self, jlong h, jstring s, jint n) CALLVOID(SSAPrepare, "(J" STR "I)V", h, s, n)
STMT(void, SSAExecDirect)(JNIEnv *env, jobject self, jlong h, jstring s, jint n) CALLVOID(SSAExecDirect, "(J" STR "I)V", h, s, n)
STMT(jint, SSAExecute)(JNIEnv *env, jobject self, jlong h) CALL(Int, SSAExecute, "(J)I", h)
STMT(jintArray, SSAExecuteBatch)(JNIEnv *env, jobject self, jlong h) CALL(Object, SSAExecuteBatch, "(J)[I", h)
STMT(void, SSAAddParameterSet)(JNIEnv *env, jobject self, jlong h) CALLVOID(SSAAddParameterSet, "(J)V", h)
STMT(void, SSADropAllParameterSets)(JNIEnv *env, jobject self, jlong h) CALLVOID(SSADropAllParameterSets, "(J)V", h)
STMT(jint, SSAGetRsetType)(JNIEnv *env, jobject self, jlong h) CALL(Int, SSAGetRsetType, "(J)I", h)
STMT(jint, SSAGetParameterCount)(JNIEnv *env, jobject self, jlong h) CALL(Int, SSAGetParameterCount, "(J)I", h)
STMT(jboolean, SSAFetchNext)(JNIEnv *env, jobject self, jlong h) CALL(Boolean, SSAFetchNext, "(J)Z", h)
STMT(jint, SSAFetchAbsolute)(JNIEnv *env, jobject self, jlong h, jint r) CALL(Int, SSAFetchAbsolute, "(JI)I", h, r)
STMT(void, SSACancel)(JNIEnv *env, jobject self, jlong h) CALLVOID(SSACancel, "(J)V", h)
STMT(jlong, SSAGetStmtPropertyList)(JNIEnv *env, jobject self, jlong h) CALL(Long, SSAGetStmtPropertyList, "(J)J", h)
STMT(jlong, SSAGetColPropertyList)(JNIEnv *env, jobject self, jlong h, jint i) CALL(Long, SSAGetColPropertyList, "(JI)J", h, i)
STMT(jlong, SSAGetParamPropertyList)(JNIEnv *env, jobject self, jlong h, jint i) CALL(Long, SSAGetParamPropertyList, "(JI)J", h, i)
STMT(jint, SSAGetIntegerData)(JNIEnv *env, jobject self, jlong h, jint i) CALL(Int, SSAGetIntegerData, "(JI)I", h, i)
STMT(void, SSAGet8BitStringData)(JNIEnv *env, jobject self, jlong h, jint i, jint off, jbyteArray b, jint n)
	CALLVOID(SSAGet8BitStringData, "(JII[BI)V", h, i, off, b, n)
STMT(jstring, SSAGetUNICODEData)(JNIEnv *env, jobject self, jlong h, jint i, jint off, jint n)
	CALL(Object, SSAGetUNICODEData, "(JIII)" STR, h, i, off, n)
STMT(jstring, SSAGetStringData)(JNIEnv *env, jobject self, jlong h, jint i) CALL(Object, SSAGetStringData, "(JI)" STR, h, i)
STMT(jbyteArray, SSAGetBinaryData)(JNIEnv *env, jobject self, jlong h, jint i) CALL(Object, SSAGetBinaryData, "(JI)[B", h, i)
STMT(void, SSASetNullParam)(JNIEnv *env, jobject self, jlong h, jint i) CALLVOID(SSASetNullParam, "(JI)V", h, i)
STMT(void, SSASetStringParam)(JNIEnv *env, jobject self, jlong h, jint i, jstring v) CALLVOID(SSASetStringParam, "(JI" STR ")V", h, i, v)
STMT(void, SSASetBinaryParam)(JNIEnv *env, jobject self, jlong h, jint i, jbyteArray v) CALLVOID(SSASetBinaryParam, "(JI[B)V", h, i, v)
STMT(void, SSAPutLong8BitStringParam)(JNIEnv *env, jobject self, jlong h, jint i, jbyteArray d, jint n)
	CALLVOID(SSAPutLong8BitStringParam, "(JI[BI)V", h, i, d, n)
STMT(void, SSAPutLongBinaryParam)(JNIEnv *env, jobject self, jlong h, jint i, jbyteArray d) CALLVOID(SSAPutLongBinaryParam, "(JI[B)V", h, i, d)
STMT(void, SSAPutLongUNICODEParam)(JNIEnv *env, jobject self, jlong h, jint i, jstring d) CALLVOID(SSAPutLongUNICODEParam, "(JI" STR ")V", h, i, d)
STMT(void, SSAEndPutLongParamData)(JNIEnv *env, jobject self, jlong h, jint i) CALLVOID(SSAEndPutLongParamData, "(JI)V", h, i)
STMT(void, SSASetPos)(JNIEnv *env, jobject self, jlong h, jint op) CALLVOID(SSASetPos, "(JI)V", h, op)

/* n_Prop */

PROP(jboolean, SSAGetBooleanProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i) CALL(Boolean, SSAGetBooleanProperty, "(JII)Z", h, id, i)
PROP(jint, SSAGetIntegerProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i) CALL(Int, SSAGetIntegerProperty, "(JII)I", h, id, i)
PROP(jstring, SSAGetStringProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i) CALL(Object, SSAGetStringProperty, "(JII)" STR, h, id, i)
PROP(void, SSASetBooleanProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i, jboolean v) CALLVOID(SSASetBooleanProperty, "(JIIZ)V", h, id, i, v)
PROP(void, SSASetIntegerProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i, jint v) CALLVOID(SSASetIntegerProperty, "(JIII)V", h, id, i, v)
PROP(void, SSASetStringProperty)(JNIEnv *env, jobject self, jlong h, jint id, jint i, jstring v) CALLVOID(SSASetStringProperty, "(JII" STR ")V", h, id, i, v)

/* SolidConnection */

CONN(jbyteArray, Encrypt)(JNIEnv *env, jobject self, jbyteArray s, jint sn, jbyteArray k, jint kn, jstring path)
	CALL(Object, Encrypt, "([BI[BI" STR ")[B", s, sn, k, kn, path)
