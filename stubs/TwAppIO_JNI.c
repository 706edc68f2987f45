/*
 * Stand-in for the native library TwAppIO_JNI and the touch-screen controllers behind it, which
 * can't be had here. It drives no device: it keeps a small simulated one in memory, shared by
 * every object of the process. Port 0 is the driver; ports 1 and 2 are controllers (units 1, 2),
 * each answering every command with the same bytes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define F(type, cls, name) JNIEXPORT type JNICALL Java_mmm_mt7_twappio_##cls##_##name
#define R 1 /* ACCESS_READ */
#define W 2 /* ACCESS_WRITE */
#define NPORTS 3
#define NBLOCKS 4
#define BLOCKLEN 16
#define MAXCMD 256

typedef struct {
	jbyte ans[MAXCMD], last[MAXCMD]; /* pending answer, last answer received */
	int hasAns, hasLast, ansLen, lastLen;
	jbyte ram[NBLOCKS][BLOCKLEN], flash[NBLOCKS][BLOCKLEN];
	int calibration, touchDisabled;
} Port;

static Port ports[NPORTS];
static int eventReport[NPORTS];

static void fail(JNIEnv *e, const char *msg) {
	(*e)->ThrowNew(e, (*e)->FindClass(e, "mmm/mt7/twcommon/TwStatus"), msg);
}

static jfieldID handleField(JNIEnv *e, jobject o) {
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "m_hDevice", "J");
}

/* The handle is ((port + 1) << 8) | access. Throws and returns 0 unless o is open for need. */
static Port *port(JNIEnv *e, jobject o, int need) {
	jlong h = (*e)->GetLongField(e, o, handleField(e, o));
	if (!h) { fail(e, "port is not open"); return 0; }
	if ((h & need) != need) { fail(e, "port is not open for this access"); return 0; }
	return &ports[(h >> 8) - 1];
}

/* Throws and returns 0 unless unit is a controller's unit number. */
static int unitKnown(JNIEnv *e, jint unit) {
	if (unit >= 1 && unit < NPORTS) return 1;
	fail(e, "no such unit");
	return 0;
}

/* Makes cmd the port's pending answer; throws and returns 0 when it is too long. */
static int send(JNIEnv *e, Port *p, jbyteArray cmd) {
	jsize n = (*e)->GetArrayLength(e, cmd);
	if (n > MAXCMD) { fail(e, "command too long"); return 0; }
	(*e)->GetByteArrayRegion(e, cmd, 0, n, p->ans);
	p->ansLen = n;
	p->hasAns = 1;
	return 1;
}

static jbyteArray bytes(JNIEnv *e, const jbyte *b, int n) {
	jbyteArray a = (*e)->NewByteArray(e, n);
	(*e)->SetByteArrayRegion(e, a, 0, n, b);
	return a;
}

static jbyteArray take(JNIEnv *e, Port *p) {
	if (!p->hasAns) { fail(e, "no response pending"); return 0; }
	memcpy(p->last, p->ans, p->lastLen = p->ansLen);
	p->hasLast = 1;
	p->hasAns = 0;
	return bytes(e, p->last, p->lastLen);
}

static jobjectArray strings(JNIEnv *e, const char **s, int n) {
	jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), 0);
	for (int i = 0; i < n; i++)
		(*e)->SetObjectArrayElement(e, a, i, (*e)->NewStringUTF(e, s[i]));
	return a;
}

/*** ------------------------------------------------*/
/*** TwAppIO */
/*** ------------------------------------------------*/

F(void, TwAppIO, open)(JNIEnv *e, jobject o, jint access) {
	jint n = (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "m_nPort", "I"));
	if (n < 0 || n >= NPORTS) { fail(e, "no such port"); return; }
	if (!access || access & ~7) { fail(e, "bad access mode"); return; }
	(*e)->SetLongField(e, o, handleField(e, o), (jlong)(n + 1) << 8 | access);
}

F(void, TwAppIO, close)(JNIEnv *e, jobject o) {
	if (port(e, o, 0))
		(*e)->SetLongField(e, o, handleField(e, o), 0);
}

F(jbyteArray, TwAppIO, read)(JNIEnv *e, jobject o) {
	Port *p = port(e, o, R);
	return p ? take(e, p) : 0;
}

F(void, TwAppIO, write)(JNIEnv *e, jobject o, jbyteArray cmd) {
	Port *p = port(e, o, W);
	if (p) send(e, p, cmd);
}

F(jbyteArray, TwAppIO, control)(JNIEnv *e, jobject o, jint unit, jbyteArray cmd) {
	if (!port(e, o, R | W) || !unitKnown(e, unit) || !send(e, &ports[unit], cmd)) return 0;
	return take(e, &ports[unit]);
}

/*** ------------------------------------------------*/
/*** TwAppIOController */
/*** ------------------------------------------------*/

F(jbyteArray, TwAppIOController, receiveResponse)(JNIEnv *e, jobject o, jint timeoutSeconds) {
	Port *p = port(e, o, R);
	if (!p) return 0;
	if (!p->hasAns && timeoutSeconds > 0) sleep(timeoutSeconds);
	if (!p->hasAns) { fail(e, "timed out waiting for a response"); return 0; }
	return take(e, p);
}

F(void, TwAppIOController, sendCommand)(JNIEnv *e, jobject o, jbyteArray cmd) {
	Java_mmm_mt7_twappio_TwAppIO_write(e, o, cmd);
}

F(jbyteArray, TwAppIOController, sendReceiveCommand)(JNIEnv *e, jobject o, jbyteArray cmd) {
	Port *p = port(e, o, R | W);
	return p && send(e, p, cmd) ? take(e, p) : 0;
}

F(jboolean, TwAppIOController, validateResponse)(JNIEnv *e, jobject o, jbyteArray cmdSent) {
	Port *p = port(e, o, R);
	jbyte sent[MAXCMD];
	jsize n;
	if (!p || !p->hasLast || (n = (*e)->GetArrayLength(e, cmdSent)) != p->lastLen) return JNI_FALSE;
	(*e)->GetByteArrayRegion(e, cmdSent, 0, n, sent);
	return !memcmp(sent, p->last, n);
}

F(void, TwAppIOController, reset)(JNIEnv *e, jobject o, jint mode) {
	Port *p = port(e, o, W);
	if (!p) return;
	if (mode != 1 && mode != 2) { fail(e, "bad reset mode"); return; }
	p->hasAns = 0;
	if (mode == 2) memcpy(p->ram, p->flash, sizeof p->ram);
}

F(void, TwAppIOController, calibrate)(JNIEnv *e, jobject o, jint mode) {
	Port *p = port(e, o, W);
	if (!p) return;
	if (mode < 0 || mode > 10) { fail(e, "bad calibrate mode"); return; }
	if (p->touchDisabled) { fail(e, "touch is disabled"); return; }
	if (mode) p->calibration = mode;
}

F(jbyteArray, TwAppIOController, getBlock)(JNIEnv *e, jobject o, jint id) {
	Port *p = port(e, o, R);
	if (!p) return 0;
	if (id < 0 || id >= NBLOCKS) { fail(e, "bad block ID"); return 0; }
	return bytes(e, p->ram[id], BLOCKLEN);
}

F(void, TwAppIOController, setBlock)(JNIEnv *e, jobject o, jint id, jbyteArray data) {
	Port *p = port(e, o, W);
	if (!p) return;
	if (id < 0 || id >= NBLOCKS) { fail(e, "bad block ID"); return; }
	if ((*e)->GetArrayLength(e, data) != BLOCKLEN) { fail(e, "bad block length"); return; }
	(*e)->GetByteArrayRegion(e, data, 0, BLOCKLEN, p->ram[id]);
}

F(void, TwAppIOController, disableTouch)(JNIEnv *e, jobject o, jboolean disable) {
	Port *p = port(e, o, W);
	if (p) p->touchDisabled = disable;
}

F(jobjectArray, TwAppIOController, getDeviceIDs)(JNIEnv *e, jobject o) {
	const char *ids[] = { "STANDIN", "", "" };
	return port(e, o, R) ? strings(e, ids, 3) : 0;
}

F(jobjectArray, TwAppIOController, getPortIDs)(JNIEnv *e, jobject o) {
	Port *p = port(e, o, R);
	char id[32];
	const char *ids[] = { id };
	if (!p) return 0;
	snprintf(id, sizeof id, "%08X:FFFF:0001:1", (unsigned)(p - ports)); /* vendor FFFF is no vendor's */
	return strings(e, ids, 1);
}

F(jint, TwAppIOController, getDefaultCalibrationMethod)(JNIEnv *e, jobject o) {
	Port *p = port(e, o, R);
	return !p ? 0 : p->calibration ? p->calibration : 1; /* TWAPPIO_CALIBRATE_MODE_CORNER */
}

F(jobjectArray, TwAppIOController, getFirmwareInfo)(JNIEnv *e, jobject o) {
	const char *ids[] = { "STANDIN 1.0" };
	return port(e, o, R) ? strings(e, ids, 1) : 0;
}

F(void, TwAppIOController, restoreDefaults)(JNIEnv *e, jobject o) {
	Port *p = port(e, o, W);
	if (p) memcpy(p->flash, p->ram, sizeof p->ram);
}

/*** ------------------------------------------------*/
/*** TwAppIODriver */
/*** ------------------------------------------------*/

F(jboolean, TwAppIODriver, getEventReport)(JNIEnv *e, jobject o, jint unit) {
	return port(e, o, R) && unitKnown(e, unit) && eventReport[unit];
}

F(void, TwAppIODriver, setEventReport)(JNIEnv *e, jobject o, jint unit, jboolean enable) {
	if (port(e, o, W) && unitKnown(e, unit)) eventReport[unit] = enable;
}

F(jintArray, TwAppIODriver, getDevices)(JNIEnv *e, jobject o) {
	jint units[] = { 1, 2 };
	jintArray a;
	if (!port(e, o, R)) return 0;
	a = (*e)->NewIntArray(e, 2);
	(*e)->SetIntArrayRegion(e, a, 0, 2, units);
	return a;
}
