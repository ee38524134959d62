package com.coloros.relax.db;

import c.g.b.t;
import c.g.b.w;

import com.coloros.relax.bean.MediaCategory;

// Kotlin property reference to MediaCategory.Style::name
final class MediaCategoryStyleNameProperty extends t {
    /**
     * Single shared instance; the reference holds no state, so one object serves every caller.
     */
    public static final c.k.j INSTANCE = new MediaCategoryStyleNameProperty();

    @Override
    public String getName() {
        return "name";
    }

    @Override
    public Object a(Object obj) {
        // Yields the enum constant's declared name; renaming a constant changes the stored text.
        return ((MediaCategory.Style) obj).name();
    }

    @Override
    public c.k.d_2 getOwner() {
        return w.b(MediaCategory.Style.class);
    }

    @Override
    public String getSignature() {
        return "name()Ljava/lang/String;";
    }
}
