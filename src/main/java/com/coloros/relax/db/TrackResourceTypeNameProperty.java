package com.coloros.relax.db;

import c.g.b.t;
import c.g.b.w;

import com.coloros.relax.bean.TrackResource;

// Kotlin property reference to TrackResource.Type::name
final class TrackResourceTypeNameProperty extends t {
    /**
     * Single shared instance; the reference holds no state, so one object serves every caller.
     */
    public static final c.k.j INSTANCE = new TrackResourceTypeNameProperty();

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public Object a(Object obj) {
        // Yields the enum constant's declared name; renaming a constant changes the stored text.
        return ((TrackResource.Type) obj).name();
    }

    @Override
    public c.k.d_2 getOwner() {
        return w.b(TrackResource.Type.class);
    }

    @Override
    public String getSignature() {
        return "name()Ljava/lang/String;";
    }
}
