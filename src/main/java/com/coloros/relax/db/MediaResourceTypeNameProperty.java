package com.coloros.relax.db;

import c.g.b.t;
import c.g.b.w;

import com.coloros.relax.bean.MediaResource;

// Kotlin property reference to MediaResource.Type::name
final class MediaResourceTypeNameProperty extends t {
    /**
     * Single shared instance; the reference holds no state, so one object serves every caller.
     */
    public static final c.k.j INSTANCE = new MediaResourceTypeNameProperty();

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public Object a(Object obj) {
        // Yields the enum constant's declared name, so stored values stay tied to constant names,
        // not ordinals.
        return ((MediaResource.Type) obj).name();
    }

    @Override
    public c.k.d_2 getOwner() {
        return w.b(MediaResource.Type.class);
    }

    @Override
    public String getSignature() {
        return "name()Ljava/lang/String;";
    }
}
