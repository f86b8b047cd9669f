/*
 * The host stand-in's liblsxbe.so: no part of the product. The host library that lotus.notes
 * loads can't be had here, so each native method of lotus.notes is one line below, through a
 * macro per signature. Each forwards its call, its receiver (the class, for a static method) and
 * its boxed arguments to lsxbe.Host.call, the stand-in's Java side, and unboxes the result. An
 * exception thrown there stays pending and so reaches the caller unchanged.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

static jclass host, object, integer, boolean, longc, number;
static jmethodID call, intOf, boolOf, longOf, intValue, boolValue;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *e;
	if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
#define CLS(v, n) if (!(v = (*e)->FindClass(e, n)) || !(v = (*e)->NewGlobalRef(e, v))) return JNI_ERR
	CLS(host, "lsxbe/Host"); CLS(object, "java/lang/Object"); CLS(integer, "java/lang/Integer");
	CLS(boolean, "java/lang/Boolean"); CLS(longc, "java/lang/Long"); CLS(number, "java/lang/Number");
	call = (*e)->GetStaticMethodID(e, host, "call", "(Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
	intOf = (*e)->GetStaticMethodID(e, integer, "valueOf", "(I)Ljava/lang/Integer;");
	boolOf = (*e)->GetStaticMethodID(e, boolean, "valueOf", "(Z)Ljava/lang/Boolean;");
	longOf = (*e)->GetStaticMethodID(e, longc, "valueOf", "(J)Ljava/lang/Long;");
	intValue = (*e)->GetMethodID(e, number, "intValue", "()I");
	boolValue = (*e)->GetMethodID(e, boolean, "booleanValue", "()Z");
	return call && intOf && boolOf && longOf && intValue && boolValue ? JNI_VERSION_1_8 : JNI_ERR;
}

/* Boxes the arguments that sig describes (I int, Z boolean, J long, O object) and calls the host. */
static jobject fwd(JNIEnv *e, jobject self, const char *name, const char *sig, ...)
{
	va_list ap;
	jsize i, n = (jsize)strlen(sig);
	jobjectArray args = (*e)->NewObjectArray(e, n, object, NULL);
	if (!args) return NULL;
	va_start(ap, sig);
	for (i = 0; i < n; i++) {
		jobject a;
		switch (sig[i]) {
		case 'I': a = (*e)->CallStaticObjectMethod(e, integer, intOf, va_arg(ap, jint)); break;
		case 'Z': a = (*e)->CallStaticObjectMethod(e, boolean, boolOf, (jboolean)va_arg(ap, int)); break;
		case 'J': a = (*e)->CallStaticObjectMethod(e, longc, longOf, va_arg(ap, jlong)); break;
		default: a = va_arg(ap, jobject);
		}
		(*e)->SetObjectArrayElement(e, args, i, a);
	}
	va_end(ap);
	return (*e)->CallStaticObjectMethod(e, host, call, (*e)->NewStringUTF(e, name), self, args);
}

static jint unI(JNIEnv *e, jobject r) { return r ? (*e)->CallIntMethod(e, r, intValue) : 0; }
static jboolean unZ(JNIEnv *e, jobject r) { return r ? (*e)->CallBooleanMethod(e, r, boolValue) : JNI_FALSE; }

#define F(c, m, T) JNIEXPORT T JNICALL Java_lotus_notes_##c##_##m
#define N(c, m) #c "." #m
/* One macro a signature: the result (V void, I int, Z boolean, O object), then the arguments. */
#define V_(c, m)    F(c, m, void)(JNIEnv *e, jobject s) { fwd(e, s, N(c, m), ""); }
#define V_Z(c, m)   F(c, m, void)(JNIEnv *e, jobject s, jboolean a) { fwd(e, s, N(c, m), "Z", a); }
#define V_I(c, m)   F(c, m, void)(JNIEnv *e, jobject s, jint a) { fwd(e, s, N(c, m), "I", a); }
#define V_O(c, m)   F(c, m, void)(JNIEnv *e, jobject s, jobject a) { fwd(e, s, N(c, m), "O", a); }
#define V_II(c, m)  F(c, m, void)(JNIEnv *e, jobject s, jint a, jint b) { fwd(e, s, N(c, m), "II", a, b); }
#define V_IZ(c, m)  F(c, m, void)(JNIEnv *e, jobject s, jint a, jboolean b) { fwd(e, s, N(c, m), "IZ", a, b); }
#define V_IO(c, m)  F(c, m, void)(JNIEnv *e, jobject s, jint a, jobject b) { fwd(e, s, N(c, m), "IO", a, b); }
#define V_OI(c, m)  F(c, m, void)(JNIEnv *e, jobject s, jobject a, jint b) { fwd(e, s, N(c, m), "OI", a, b); }
#define V_OO(c, m)  F(c, m, void)(JNIEnv *e, jobject s, jobject a, jobject b) { fwd(e, s, N(c, m), "OO", a, b); }
#define V_OOII(c, m) F(c, m, void)(JNIEnv *e, jobject s, jobject a, jobject b, jint x, jint y) { fwd(e, s, N(c, m), "OOII", a, b, x, y); }
#define I_(c, m)    F(c, m, jint)(JNIEnv *e, jobject s) { return unI(e, fwd(e, s, N(c, m), "")); }
#define I_Z(c, m)   F(c, m, jint)(JNIEnv *e, jobject s, jboolean a) { return unI(e, fwd(e, s, N(c, m), "Z", a)); }
#define I_I(c, m)   F(c, m, jint)(JNIEnv *e, jobject s, jint a) { return unI(e, fwd(e, s, N(c, m), "I", a)); }
#define I_J(c, m)   F(c, m, jint)(JNIEnv *e, jobject s, jlong a) { return unI(e, fwd(e, s, N(c, m), "J", a)); }
#define I_O(c, m)   F(c, m, jint)(JNIEnv *e, jobject s, jobject a) { return unI(e, fwd(e, s, N(c, m), "O", a)); }
#define I_OI(c, m)  F(c, m, jint)(JNIEnv *e, jobject s, jobject a, jint b) { return unI(e, fwd(e, s, N(c, m), "OI", a, b)); }
#define I_OZ(c, m)  F(c, m, jint)(JNIEnv *e, jobject s, jobject a, jboolean b) { return unI(e, fwd(e, s, N(c, m), "OZ", a, b)); }
#define I_OOI(c, m) F(c, m, jint)(JNIEnv *e, jobject s, jobject a, jobject b, jint x) { return unI(e, fwd(e, s, N(c, m), "OOI", a, b, x)); }
#define I_OIII(c, m) F(c, m, jint)(JNIEnv *e, jobject s, jobject a, jint x, jint y, jint z) { return unI(e, fwd(e, s, N(c, m), "OIII", a, x, y, z)); }
#define I_IOOO(c, m) F(c, m, jint)(JNIEnv *e, jobject s, jint x, jobject a, jobject b, jobject d) { return unI(e, fwd(e, s, N(c, m), "IOOO", x, a, b, d)); }
#define Z_(c, m)    F(c, m, jboolean)(JNIEnv *e, jobject s) { return unZ(e, fwd(e, s, N(c, m), "")); }
#define Z_I(c, m)   F(c, m, jboolean)(JNIEnv *e, jobject s, jint a) { return unZ(e, fwd(e, s, N(c, m), "I", a)); }
#define Z_O(c, m)   F(c, m, jboolean)(JNIEnv *e, jobject s, jobject a) { return unZ(e, fwd(e, s, N(c, m), "O", a)); }
#define O_I(c, m)   F(c, m, jobject)(JNIEnv *e, jobject s, jint a) { return fwd(e, s, N(c, m), "I", a); }
#define O_ZII(c, m) F(c, m, jobject)(JNIEnv *e, jobject s, jboolean a, jint x, jint y) { return fwd(e, s, N(c, m), "ZII", a, x, y); }

V_(NotesThread, NnotesInitThread)
V_(NotesThread, NnotesTermThread)
V_Z(NotesThread, NnotesLoad)

O_I(NotesBase, PropGetString)
I_I(NotesBase, PropGetInt)
Z_I(NotesBase, PropGetBool)
I_I(NotesBase, PropGetAdt)
I_I(NotesBase, PropGetDate)
O_I(NotesBase, PropGetStringArray)
O_I(NotesBase, PropGetObjArray)
V_IO(NotesBase, PropSetString)
V_II(NotesBase, PropSetInt)
V_IZ(NotesBase, PropSetBool)
V_IO(NotesBase, PropSetVector)

I_J(Session, NnewSession)
I_O(Session, NcreateName)
I_O(Session, NcreateLog)
I_O(Session, NcreateNewsletter)
I_(Session, NcreateRichTextStyle)
I_O(DbDirectory, NopenMailDatabase)

I_O(Database, NgetView)
I_O(Database, NgetForm)
I_O(Database, NgetAgent)
I_O(Document, NgetFirstItem)
Z_I(Document, NisRichTextItem)

I_(ACL, NgetFirstEntry)
I_O(ACL, NgetNextEntry)
I_O(ACL, NgetEntry)
V_(ACL, Nsave)
V_OO(ACL, NrenameRole)
V_O(ACL, NaddRole)
V_O(ACL, NdeleteRole)
I_OI(ACL, NcreateACLEntry)
V_O(ACLEntry, NenableRole)
V_O(ACLEntry, NdisableRole)
Z_O(ACLEntry, NisRoleEnabled)
V_(ACLEntry, Nremove)
V_(Form, Nremove)

V_(View, Nclear)
I_OI(View, NFTSearch)
I_O(View, NgetChild)
I_OZ(View, NgetDocumentByKey)
I_OZ(View, NgetAllDocumentsByKey)
I_(View, NgetFirstDocument)
I_(View, NgetLastDocument)
I_O(View, NgetNextDocument)
I_O(View, NgetNextSibling)
I_I(View, NgetNthDocument)
I_O(View, NgetParentDocument)
I_O(View, NgetPrevDocument)
I_O(View, NgetPrevSibling)
V_(View, Nrefresh)
V_(View, Nremove)

I_(DocumentCollection, NgetFirstDocument)
I_(DocumentCollection, NgetLastDocument)
I_O(DocumentCollection, NgetNextDocument)
I_O(DocumentCollection, NgetPrevDocument)
I_I(DocumentCollection, NgetNthDocument)
V_OI(DocumentCollection, NFTSearch)
V_Z(DocumentCollection, NremoveAll)
V_(DocumentCollection, NupdateAll)
V_OO(DocumentCollection, NstampAll)
V_O(DocumentCollection, NputAllInFolder)
V_O(DocumentCollection, NremoveAllFromFolder)

I_Z(Agent, Nrun)
V_(Agent, Nremove)
V_(Agent, Nsave)
Z_(AgentLoader, getBreakStatus)
V_IO(AgentOutputStream, Nwrite)
V_O(AgentContext, NupdateProcessedDoc)
I_OIII(AgentContext, NunprocessedFTSearch)
I_OOI(AgentContext, NunprocessedSearch)

V_OO(Log, NopenNotesLog)
V_O(Log, NopenFileLog)
V_OO(Log, NopenMailLog)
V_(Log, NopenAgentLog)
V_O(Log, NlogAction)
V_IO(Log, NlogError)
V_OOII(Log, NlogEvent)
V_(Log, Nclose)
I_O(Newsletter, NformatMsgWithDoclinks)
I_OI(Newsletter, NformatDocument)

V_IZ(RichTextItem, NaddNewLine)
V_I(RichTextItem, NaddTab)
V_OO(RichTextItem, NappendDocLink)
V_O(RichTextItem, NappendRTItem)
V_O(RichTextItem, NappendText)
O_ZII(RichTextItem, NgetFormattedText)
I_O(RichTextItem, NgetEmbeddedObject)
I_IOOO(RichTextItem, NembedObject)
V_O(RichTextItem, NappendStyle)
I_Z(EmbeddedObject, Nactivate)
V_O(EmbeddedObject, NextractFile)
V_O(EmbeddedObject, NdoVerb)
V_(EmbeddedObject, Nremove)
