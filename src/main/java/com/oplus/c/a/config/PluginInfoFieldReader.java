package com.oplus.c.a.config;

import c.g.b.v;
import com.oplus.sdk.protobuf.runtime.ProtoAdapter;
import com.oplus.sdk.protobuf.runtime.ProtoReader;

/** 按字段编号读取 PluginInfo 的各个字段 */
final class PluginInfoFieldReader extends c.g.b.m implements c.g.a.b_2 {
    final v.d_2 pluginNameRef;
    final ProtoReader reader;
    final v.d_2 md5Ref;
    final v.d_2 sizeRef;
    final v.d_2 pathRef;

    @Override
    public Object invoke(Object tag) {
        // Called once per tag while reading; the unit result is ignored.
        this.readField(((Number) tag).intValue());
        return c.v.a;
    }

    public final void readField(int tag) {
        switch(tag) {
            case 1:
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                this.pluginNameRef.a = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            case 2:
                this.md5Ref.a = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            case 3:
                this.sizeRef.a = (Long)ProtoAdapter.INT64.decode(this.reader);
                break;
            case 4:
                this.pathRef.a = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            default:
                // Other tags are kept as unknown fields rather than skipped, so they return when
                // the message is encoded again.
                ProtoReaderExtensionsKt.readUnknownField(this.reader, tag);
        }

    }

    PluginInfoFieldReader(v.d_2 pluginNameRef, ProtoReader reader, v.d_2 md5Ref, v.d_2 sizeRef, v.d_2 pathRef) {
        super(1);
        this.pluginNameRef = pluginNameRef;
        this.reader = reader;
        this.md5Ref = md5Ref;
        this.sizeRef = sizeRef;
        this.pathRef = pathRef;
    }
}
