/*
 * Reads one PluginInfo field per call: the tag number picks the protobuf adapter, and the decoded
 * value goes into the holder that PluginInfo.ADAPTER.decode later hands to the constructor. Tags
 * other than 1 to 4 are passed to readUnknownField. The holders and the ProtoReader are shared
 * with that decode call.
 */
package com.oplus.c.a.config;

import kotlin.jvm.internal.Ref;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;

/** 按字段编号读取 PluginInfo 的各个字段 */
final class PluginInfoFieldReader extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    final Ref.ObjectRef pluginNameRef;
    final ProtoReader reader;
    final Ref.ObjectRef md5Ref;
    final Ref.ObjectRef sizeRef;
    final Ref.ObjectRef pathRef;

    @Override
    public Object invoke(Object tag) {
        try {
            this.readField(((Number) tag).intValue());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return kotlin.Unit.INSTANCE;
    }

    public final void readField(int tag) throws java.io.IOException {
        switch(tag) {
            case 1:
                this.pluginNameRef.element = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            case 2:
                this.md5Ref.element = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            case 3:
                this.sizeRef.element = (Long)ProtoAdapter.INT64.decode(this.reader);
                break;
            case 4:
                this.pathRef.element = (String)ProtoAdapter.STRING.decode(this.reader);
                break;
            default:
                ProtoReaderExtensions.readUnknownField(this.reader, tag);
        }

    }

    PluginInfoFieldReader(Ref.ObjectRef pluginNameRef, ProtoReader reader, Ref.ObjectRef md5Ref, Ref.ObjectRef sizeRef, Ref.ObjectRef pathRef) {
        // The argument 1 is the arity of this one-argument function.
        super(1);
        this.pluginNameRef = pluginNameRef;
        this.reader = reader;
        this.md5Ref = md5Ref;
        this.sizeRef = sizeRef;
        this.pathRef = pathRef;
    }
}
