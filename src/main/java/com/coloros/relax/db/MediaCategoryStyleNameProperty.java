/*
 * Provides one shared KProperty1 that reads the String returned by name() on a
 * MediaCategory.Style, so Kotlin reflection can use it like a property accessor. get casts its
 * argument, so passing anything other than a Style throws ClassCastException.
 */
package com.coloros.relax.db;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.coloros.relax.bean.MediaCategory;

// Kotlin property reference to MediaCategory.Style::name
final class MediaCategoryStyleNameProperty extends PropertyReference1 {
    public static final KProperty1 INSTANCE = new MediaCategoryStyleNameProperty();

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public Object get(Object obj) {
        return ((MediaCategory.Style) obj).name();
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MediaCategory.Style.class);
    }

    @Override
    public String getSignature() {
        // JVM descriptor of the member that get calls: no parameters and a String result.
        return "name()Ljava/lang/String;";
    }
}
