/*
 * The stand-in device: its JNI library. Each native method of the board layer's natives classes
 * hands its arguments unchanged to the static Java method of the same name and signature in the
 * Java side of the stand-in (package standin, in stubs/java). ej.bon.Util.throwExceptionInThread
 * raises the exception in the thread with JVMTI's StopThread, and leaves no interrupt behind.
 */
#include <jni.h>
#include <jvmti.h>

/* Finds the Java side's method once, then calls it. */
#define METHOD(cls, name, sig) \
	static jclass k; static jmethodID m; \
	if (m == NULL) { \
		k = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "standin/" cls)); \
		m = (*env)->GetStaticMethodID(env, k, name, sig); \
	}

/*
 * StopThread also interrupts the thread. A sleep or a wait consumes that interrupt as it wakes, so
 * there it stays; anywhere else it is cleared, unless the thread was interrupted before. The thread
 * is suspended meanwhile, so it cannot see the interrupt in between.
 */
JNIEXPORT void JNICALL Java_ej_bon_Util_throwExceptionInThread(JNIEnv *env, jclass c, jthrowable e, jobject t)
{
	static jvmtiEnv *jvmti;
	static jfieldID interrupted;
	jthread self;
	jint state = 0;
	jboolean other, before;
	if (jvmti == NULL) {
		JavaVM *vm;
		jvmtiCapabilities capabilities = {0};
		(*env)->GetJavaVM(env, &vm);
		(*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_2);
		capabilities.can_signal_thread = 1;
		capabilities.can_suspend = 1;
		(*jvmti)->AddCapabilities(jvmti, &capabilities);
		interrupted = (*env)->GetFieldID(env, (*env)->FindClass(env, "java/lang/Thread"), "interrupted", "Z");
	}
	(*jvmti)->GetCurrentThread(jvmti, &self);
	other = !(*env)->IsSameObject(env, t, self);
	if (other) {
		(*jvmti)->SuspendThread(jvmti, t);
	}
	(*jvmti)->GetThreadState(jvmti, t, &state);
	before = (*env)->GetBooleanField(env, t, interrupted);
	(*jvmti)->StopThread(jvmti, t, e);
	if (!before && !(state & (JVMTI_THREAD_STATE_SLEEPING | JVMTI_THREAD_STATE_IN_OBJECT_WAIT))) {
		(*env)->SetBooleanField(env, t, interrupted, JNI_FALSE);
	}
	if (other) {
		(*jvmti)->ResumeThread(jvmti, t);
	}
}
/* NSystemDisplay */
JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_initAndGetNextGraphicsContextId(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "initAndGetNextGraphicsContextId", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getHeight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getHeight", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getWidth(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getWidth", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getNbBitsPerPixel(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getNbBitsPerPixel", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_isColor(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "isColor", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getNumberOfColors(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getNumberOfColors", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getNumberOfAlphaLevels(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getNumberOfAlphaLevels", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_isDoubleBuffered(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "isDoubleBuffered", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_hasBacklight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "hasBacklight", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setContrast(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemDisplay", "setContrast", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getContrast(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getContrast", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setBacklight(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemDisplay", "setBacklight", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getBacklight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getBacklight", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_backlightOn(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemDisplay", "backlightOn", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_linkOffscreen(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemDisplay", "linkOffscreen", "(IZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_openOffScreen(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jboolean a3)
{
	METHOD("NSystemDisplay", "openOffScreen", "(IIIZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_closeOffScreen(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "closeOffScreen", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_flushScreen(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "flushScreen", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawPixel(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jboolean a3)
{
	METHOD("NSystemDisplay", "drawPixel", "(IIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawHLine(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jboolean a5)
{
	METHOD("NSystemDisplay", "drawHLine", "(IIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawVLine(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jboolean a5)
{
	METHOD("NSystemDisplay", "drawVLine", "(IIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawLine(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jboolean a6)
{
	METHOD("NSystemDisplay", "drawLine", "(IIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawRect(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jboolean a6)
{
	METHOD("NSystemDisplay", "drawRect", "(IIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawArc(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jboolean a8)
{
	METHOD("NSystemDisplay", "drawArc", "(IIIIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawEllipse(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jboolean a6)
{
	METHOD("NSystemDisplay", "drawEllipse", "(IIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawCircle(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jboolean a5)
{
	METHOD("NSystemDisplay", "drawCircle", "(IIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawRoundRect(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jboolean a8)
{
	METHOD("NSystemDisplay", "drawRoundRect", "(IIIIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawChars(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jcharArray a4, jint a5, jint a6, jint a7, jboolean a8)
{
	METHOD("NSystemDisplay", "drawChars", "(IIII[CIIIZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawDeformedChars(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jcharArray a4, jint a5, jint a6, jint a7, jfloat a8, jfloat a9, jboolean a10)
{
	METHOD("NSystemDisplay", "drawDeformedChars", "(IIII[CIIIFFZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawRegion(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jboolean a9, jboolean a10)
{
	METHOD("NSystemDisplay", "drawRegion", "(IIIIIIIIIZZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_copyAreaNative(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jboolean a8)
{
	METHOD("NSystemDisplay", "copyAreaNative", "(IIIIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawPolygon(JNIEnv *env, jclass c, jint a0, jintArray a1, jint a2, jint a3, jboolean a4)
{
	METHOD("NSystemDisplay", "drawPolygon", "(I[IIIZ)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1, a2, a3, a4);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFillPolygonMaxEdges(JNIEnv *env, jclass c)
{
	METHOD("NSystemDisplay", "getFillPolygonMaxEdges", "()I")
	return (*env)->CallStaticIntMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawDeformedImage(JNIEnv *env, jclass c, jint a0, jint a1, jintArray a2, jboolean a3)
{
	METHOD("NSystemDisplay", "drawDeformedImage", "(II[IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_drawARGB(JNIEnv *env, jclass c, jint a0, jintArray a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jboolean a8)
{
	METHOD("NSystemDisplay", "drawARGB", "(I[IIIIIIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_readPixel(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemDisplay", "readPixel", "(III)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getARGB(JNIEnv *env, jclass c, jint a0, jintArray a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7)
{
	METHOD("NSystemDisplay", "getARGB", "(I[IIIIIII)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_collidesWith(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9, jint a10, jint a11, jint a12)
{
	METHOD("NSystemDisplay", "collidesWith", "(IIIIIIIIIIIII)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getDisplayColor(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemDisplay", "getDisplayColor", "(II)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setEllipsis(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemDisplay", "setEllipsis", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setClipRect(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4)
{
	METHOD("NSystemDisplay", "setClipRect", "(IIIII)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setAvailableColor(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3)
{
	METHOD("NSystemDisplay", "setAvailableColor", "(IIII)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setBackgroundColor(JNIEnv *env, jclass c, jint a0, jint a1, jboolean a2)
{
	METHOD("NSystemDisplay", "setBackgroundColor", "(IIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setBrush(JNIEnv *env, jclass c, jint a0, jint a1, jchar a2)
{
	METHOD("NSystemDisplay", "setBrush", "(IIC)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_loadImageStream(JNIEnv *env, jclass c, jint a0, jbyteArray a1, jint a2, jint a3, jint a4, jboolean a5)
{
	METHOD("NSystemDisplay", "loadImageStream", "(I[BIIIZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_loadImage(JNIEnv *env, jclass c, jint a0, jbyteArray a1, jint a2, jint a3, jint a4)
{
	METHOD("NSystemDisplay", "loadImage", "(I[BIII)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_addInternalFont(JNIEnv *env, jclass c, jbyteArray a0, jint a1, jint a2, jboolean a3)
{
	METHOD("NSystemDisplay", "addInternalFont", "([BIIZ)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_openFlyingImage(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemDisplay", "openFlyingImage", "(III)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_showFlyingImage(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemDisplay", "showFlyingImage", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_closeFlyingImage(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "closeFlyingImage", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_changeBackground(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemDisplay", "changeBackground", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_setFlyingImagePosition(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemDisplay", "setFlyingImagePosition", "(III)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_isShownFlyingImage(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "isShownFlyingImage", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFontStylesAndFilters(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getFontStylesAndFilters", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFontHeight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getFontHeight", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFontBaseline(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemDisplay", "getFontBaseline", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getArraySize(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemDisplay", "getArraySize", "(II)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFontDescriptor(JNIEnv *env, jclass c, jint a0, jbyteArray a1)
{
	METHOD("NSystemDisplay", "getFontDescriptor", "(I[B)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_getFontIdentifiers(JNIEnv *env, jclass c, jint a0, jintArray a1)
{
	METHOD("NSystemDisplay", "getFontIdentifiers", "(I[I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemDisplay_charsWidth(JNIEnv *env, jclass c, jint a0, jcharArray a1, jint a2, jint a3)
{
	METHOD("NSystemDisplay", "charsWidth", "(I[CII)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3);
}

/* NSystemAlphaNumericDisplay */
JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_init(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemAlphaNumericDisplay", "init", "(II)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getWidth(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getWidth", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getHeight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getHeight", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_isColor(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "isColor", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getNumberOfColors(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getNumberOfColors", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_hasBacklight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "hasBacklight", "(I)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_setContrast(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemAlphaNumericDisplay", "setContrast", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getContrast(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getContrast", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_backlightOn(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemAlphaNumericDisplay", "backlightOn", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_setBacklight(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemAlphaNumericDisplay", "setBacklight", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getBacklight(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getBacklight", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_setCursorPosition(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemAlphaNumericDisplay", "setCursorPosition", "(III)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getCursorPositionX(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getCursorPositionX", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getCursorPositionY(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "getCursorPositionY", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_showCursor(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "showCursor", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_hideCursor(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "hideCursor", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_blinkCursor(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "blinkCursor", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_clear(JNIEnv *env, jclass c, jint a0, jboolean a1)
{
	METHOD("NSystemAlphaNumericDisplay", "clear", "(IZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_setColor(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemAlphaNumericDisplay", "setColor", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_getColor(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemAlphaNumericDisplay", "getColor", "(II)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_drawChars(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jcharArray a3, jint a4, jint a5, jboolean a6)
{
	METHOD("NSystemAlphaNumericDisplay", "drawChars", "(III[CIIZ)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_flushDisplay(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "flushDisplay", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_setData(JNIEnv *env, jclass c, jint a0, jint a1, jcharArray a2, jint a3, jint a4, jboolean a5, jboolean a6)
{
	METHOD("NSystemAlphaNumericDisplay", "setData", "(II[CIIZZ)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_createScroll(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6)
{
	METHOD("NSystemAlphaNumericDisplay", "createScroll", "(IIIIIII)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_updateScroll(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemAlphaNumericDisplay", "updateScroll", "(III)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_moveScrolls(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemAlphaNumericDisplay", "moveScrolls", "(I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAlphaNumericDisplay_updateScrollWait(JNIEnv *env, jclass c, jint a0, jint a1, jint a2)
{
	METHOD("NSystemAlphaNumericDisplay", "updateScrollWait", "(III)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2);
}

/* NSystemAudioOut */
JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAudioOut_init(JNIEnv *env, jclass c)
{
	METHOD("NSystemAudioOut", "init", "()Z")
	return (*env)->CallStaticBooleanMethod(env, k, m);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAudioOut_playTone(JNIEnv *env, jclass c, jbyte a0, jint a1, jbyte a2)
{
	METHOD("NSystemAudioOut", "playTone", "(BIB)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemAudioOut_stopTone(JNIEnv *env, jclass c)
{
	METHOD("NSystemAudioOut", "stopTone", "()Z")
	return (*env)->CallStaticBooleanMethod(env, k, m);
}

/* NSystemKeypad */
JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemKeypad_setKeypadDelay(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemKeypad", "setKeypadDelay", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemKeypad_setKeypadDatasSize(JNIEnv *env, jclass c, jint a0, jintArray a1)
{
	METHOD("NSystemKeypad", "setKeypadDatasSize", "(I[I)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

/* NSystemLedsImpl */
JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemLedsImpl_getNbLeds(JNIEnv *env, jclass c)
{
	METHOD("NSystemLedsImpl", "getNbLeds", "()I")
	return (*env)->CallStaticIntMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemLedsImpl_setLedIntensityNative(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemLedsImpl", "setLedIntensityNative", "(II)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemLedsImpl_getLedIntensityNative(JNIEnv *env, jclass c, jint a0)
{
	METHOD("NSystemLedsImpl", "getLedIntensityNative", "(I)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0);
}

/* NTouchScreenPointer */
JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NTouchScreenPointer_performAction(JNIEnv *env, jclass c, jint a0, jbyte a1)
{
	METHOD("NTouchScreenPointer", "performAction", "(IB)Z")
	return (*env)->CallStaticBooleanMethod(env, k, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NTouchScreenPointer_calibratePoint(JNIEnv *env, jclass c, jint a0, jint a1, jint a2, jint a3)
{
	METHOD("NTouchScreenPointer", "calibratePoint", "(IIII)V")
	(*env)->CallStaticVoidMethod(env, k, m, a0, a1, a2, a3);
}

/* NSystemInputPump */
JNIEXPORT jboolean JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemInputPump_initialize(JNIEnv *env, jclass c)
{
	METHOD("NSystemInputPump", "initialize", "()Z")
	return (*env)->CallStaticBooleanMethod(env, k, m);
}

JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemInputPump_getEvent(JNIEnv *env, jclass c)
{
	METHOD("NSystemInputPump", "getEvent", "()I")
	return (*env)->CallStaticIntMethod(env, k, m);
}

JNIEXPORT void JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemInputPump_interrupt(JNIEnv *env, jclass c)
{
	METHOD("NSystemInputPump", "interrupt", "()V")
	(*env)->CallStaticVoidMethod(env, k, m);
}

/* NSystemStates */
JNIEXPORT jint JNICALL Java_com_fenreren_microbsp_microui_natives_NSystemStates_getInitialStateValue(JNIEnv *env, jclass c, jint a0, jint a1)
{
	METHOD("NSystemStates", "getInitialStateValue", "(II)I")
	return (*env)->CallStaticIntMethod(env, k, m, a0, a1);
}
