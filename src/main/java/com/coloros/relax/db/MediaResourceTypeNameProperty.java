/*
 * Holds one reusable KProperty1 whose get calls name() on a MediaResource.Type and returns that
 * String. getOwner reports the Kotlin class of Type so reflection can resolve the member.
 */
package com.coloros.relax.db;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.coloros.relax.bean.MediaResource;

// Kotlin property reference to MediaResource.Type::name
final class MediaResourceTypeNameProperty extends PropertyReference1 {
    public static final KProperty1 INSTANCE = new MediaResourceTypeNameProperty();

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public Object get(Object obj) {
        // A null argument throws NullPointerException here; an argument of another type fails the
        // cast with ClassCastException.
        return ((MediaResource.Type) obj).name();
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MediaResource.Type.class);
    }

    @Override
    public String getSignature() {
        return "name()Ljava/lang/String;";
    }
}
