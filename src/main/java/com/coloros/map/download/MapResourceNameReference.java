package com.coloros.map.download;

import c.g.b.t;
import c.g.b.w;
import c.k.d_2;
import c.k.j;

import com.coloros.map.bean.MapResource;

/**
 * MapResource.Type::name 的属性引用
 */
final class MapResourceNameReference extends t {

    public static final j INSTANCE = new MapResourceNameReference();

    @Override
    public Object a(Object receiver) {
        return ((MapResource.Type) receiver).name();
    }

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public d_2 getOwner() {
        return w.b(MapResource.Type.class);
    }

    @Override
    public String getSignature() {
        // JVM descriptor: a no-argument method returning String.
        return "name()Ljava/lang/String;";
    }
}
