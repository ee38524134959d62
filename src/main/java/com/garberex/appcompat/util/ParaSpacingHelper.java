/*
 * Gives a TextView a ripple background chosen by API level, and calls a setParaSpacing(float)
 * method by reflection on a view class picked at run time. applyParaSpacing resolves the class
 * name into a static field that invokeParaSpacing then reads, so the name has to be set before
 * each invoke.
 */
package com.garberex.appcompat.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.garberex.appcompat.widget.RippleBackgroundDrawable;

import coui.appcompat.res.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ParaSpacingHelper {

    private static final String TAG =  ParaSpacingHelper.class.getSimpleName();

    /**
     * Written on each applyParaSpacing call and read by invokeParaSpacing; it is shared by all
     * callers.
     */
    private static String targetClassName;

    /**
     * Sets a ripple background on the view
     */
    public static void setRippleBackground(TextView view) {
        if (view == null) {
            return;
        }

        Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background = new RippleBackgroundDrawable(view.getContext());
        } else {
            background = view.getContext().getDrawable(R.drawable.text_ripple_bg);
        }
        view.setBackground(background);
    }


    /**
     * 检测是否含OplusBaseView
     */
    private static boolean hasOplusBaseView() {
        // Any failure to load the class by its name counts as absent.
        try {
            Class.forName("android.view.OplusBaseView");
            return true;
        } catch (Exception e){

        }
        return false;
    }

    /**
     * Sets the paragraph spacing through reflection; returns false on failure
     */
    public static boolean applyParaSpacing(TextView view, float spacing) {
        boolean result = true;
        // Exceptions from ViewClassResolver are thrown outside the try and reach the caller.
        targetClassName = hasOplusBaseView() ? "android.view.OplusBaseView" : ViewClassResolver.getInstance().getViewClassName();
        try {
            invokeParaSpacing(view, spacing);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }
        return result;
    }

    private static void invokeParaSpacing(TextView view, float spacing) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(targetClassName);
        // getDeclaredMethod finds only a method declared on that exact class, not an inherited
        // one; setAccessible allows the call even when the method is not public.
        Method method = clazz.getDeclaredMethod("setParaSpacing", float.class);
        method.setAccessible(true);
        method.invoke(view, spacing);
    }
}
