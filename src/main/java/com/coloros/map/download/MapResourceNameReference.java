/*
 * Property reference standing for the name accessor of MapResource.Type; its single INSTANCE is
 * concatenated into codeToType's error message.
 */
package com.coloros.map.download;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

import com.coloros.map.bean.MapResource;

/**
 * MapResource.Type::name 的属性引用
 */
final class MapResourceNameReference extends PropertyReference1 {

    public static final KProperty1 INSTANCE = new MapResourceNameReference();

    @Override
    public Object get(Object receiver) {
        // The receiver must be a MapResource.Type; anything else fails the cast with
        // ClassCastException.
        return ((MapResource.Type) receiver).name();
    }

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MapResource.Type.class);
    }

    @Override
    public String getSignature() {
        return "name()Ljava/lang/String;";
    }
}
