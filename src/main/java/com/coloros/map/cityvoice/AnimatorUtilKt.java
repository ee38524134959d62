/*
 * Suspends a coroutine until an animation composition has loaded from a zip file on disk, and adds
 * a helper that detaches listeners from an Animator and stops it. preloadComposition wraps the
 * caller's continuation in a cancellable one and opens the resource's zip path. It starts an
 * asynchronous load and attaches two listeners: the failure listener cancels the continuation and
 * the success listener resumes it. Checked exceptions raised while opening the file are rethrown
 * unchecked through sneakyThrow.
 */
package com.coloros.map.cityvoice;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.coloros.anim.EffectiveComposition;
import com.coloros.anim.EffectiveCompositionFactory;
import com.coloros.anim.EffectiveListener;
import com.coloros.anim.EffectiveTask;
import com.coloros.basic.utils.RelaxLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class AnimatorUtilKt {

    // 挂起直到动画资源预加载完成，加载失败时取消
    public static final Object preloadComposition(LottiePathData resource, Continuation<? super Unit> continuation) {
        try {
            CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
            cancellable.initCancellability();
            CancellableContinuation reference = (CancellableContinuation) cancellable;
            FileInputStream stream = new FileInputStream(resource.getLottieZipPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            EffectiveTask<EffectiveComposition> future = EffectiveCompositionFactory.fromZipStream(new ZipInputStream((InputStream) stream), resource.getLottieZipPath(), options);
            future.addFailureListener((EffectiveListener<Throwable>) new EffectiveListener<Throwable>() {
                @Override
                public final void onResult(Throwable error) {
                    RelaxLogger.debug$default(RelaxLogger.instance, "AnimatorUtilKt", "error preload composition and file name :" + resource.getLottieZipPath(), null, 4, null);
                    // Each listener checks isActive first, so an already cancelled or finished
                    // continuation is never completed a second time.
                    if (reference.isActive()) {
                        reference.cancel(null);
                    }
                }
            }).addListener((EffectiveListener<EffectiveComposition>) new EffectiveListener<EffectiveComposition>() {
                @Override
                public final void onResult(EffectiveComposition composition) {
                    if (reference.isActive()) {
                        Continuation resume = (Continuation) reference;
                        Unit unit = Unit.INSTANCE;
                        Result.Companion result = Result.Companion;
                        // Result 是内联类，成功结果即值本身
                        resume.resumeWith(unit);
                    }
                }
            });
            // getResult returns the COROUTINE_SUSPENDED marker while neither listener has fired,
            // so the caller suspends; otherwise it returns the result directly.
            Object value = cancellable.getResult();
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                DebugProbesKt.probeCoroutineSuspended(continuation);
            }
            return value;
        } catch (Throwable undeclared$) {
            // FileInputStream can throw the checked FileNotFoundException, which this method does
            // not declare.
            throw sneakyThrow(undeclared$);
        }
    }

    /**
     * Listeners are removed first so that cancel does not deliver cancel or end callbacks to them.
     */
    public static final void releaseAnimator(Animator animator) {
        animator.removeAllListeners();
        animator.cancel();
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is thrown as is; the return type only
     * lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
