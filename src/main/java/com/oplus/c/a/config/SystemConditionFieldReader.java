/*
 * Decodes one SystemCondition field per call, as the per-tag callback that
 * SystemCondition.ADAPTER.decode passes to ProtoReaderExtensions.forEachTag. It shares the eleven
 * value holders with decode and writes each decoded value into them, so decode can read the
 * results once the tag loop ends. Every value is read from the same ProtoReader that produced the
 * tag.
 */
package com.oplus.c.a.config;

import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Stores each decoded field in its holder by tag; any other tag is read as an unknown field.
final class SystemConditionFieldReader extends Lambda implements Function1 {
    /**
     * These holders are the same objects decode created and later reads; assigning a new holder
     * here would leave decode seeing null.
     */
    final Ref.ObjectRef $adgModel;
    final Ref.ObjectRef $buildNumber;
    final Ref.ObjectRef $channelId;
    final Ref.ObjectRef $model;
    final Ref.ObjectRef $packageName;
    final Ref.ObjectRef $platformAndroidVersion;
    final Ref.ObjectRef $platformBrand;
    final Ref.ObjectRef $platformOsVersion;
    final Ref.ObjectRef $preview;
    final ProtoReader $reader;
    final Ref.ObjectRef $regionCode;
    final Ref.ObjectRef $versionCode;

    SystemConditionFieldReader(Ref.ObjectRef packageName, ProtoReader reader, Ref.ObjectRef versionCode, Ref.ObjectRef buildNumber, Ref.ObjectRef channelId, Ref.ObjectRef platformBrand, Ref.ObjectRef platformOsVersion, Ref.ObjectRef platformAndroidVersion, Ref.ObjectRef model, Ref.ObjectRef regionCode, Ref.ObjectRef adgModel, Ref.ObjectRef preview) {
        // super(1) declares that this function takes one argument.
        super(1);
        this.$packageName = packageName;
        this.$reader = reader;
        this.$versionCode = versionCode;
        this.$buildNumber = buildNumber;
        this.$channelId = channelId;
        this.$platformBrand = platformBrand;
        this.$platformOsVersion = platformOsVersion;
        this.$platformAndroidVersion = platformAndroidVersion;
        this.$model = model;
        this.$regionCode = regionCode;
        this.$adgModel = adgModel;
        this.$preview = preview;
    }

    /**
     * Called through Function1 with a boxed tag. It unboxes the tag and wraps IOException in
     * UncheckedIOException, because this signature cannot declare the checked exception. It always
     * returns Unit.INSTANCE.
     */
    @Override
    public Object invoke(Object tag) {
        try {
            invoke(((Number) tag).intValue());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Each case decodes exactly one value, and the type must match the one ADAPTER.encode used for
     * that tag. For example, tag 7 is read as INT32 into platformAndroidVersion.
     */
    public final void invoke(int tag) throws java.io.IOException {
        switch (tag) {
            case 1:
                this.$packageName.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 2:
                this.$versionCode.element = (Integer) ProtoAdapter.INT32.decode(this.$reader);
                return;
            case 3:
                this.$buildNumber.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 4:
                this.$channelId.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 5:
                this.$platformBrand.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 6:
                this.$platformOsVersion.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 7:
                this.$platformAndroidVersion.element = (Integer) ProtoAdapter.INT32.decode(this.$reader);
                return;
            case 8:
                this.$model.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 9:
                this.$regionCode.element = (String) ProtoAdapter.STRING.decode(this.$reader);
                return;
            case 10:
                this.$adgModel.element = (Integer) ProtoAdapter.INT32.decode(this.$reader);
                return;
            case 11:
                this.$preview.element = (Integer) ProtoAdapter.INT32.decode(this.$reader);
                return;
            default:
                // Any tag outside 1 to 11 lands here and is passed, together with the reader, to
                // readUnknownField instead of being ignored by the switch.
                ProtoReaderExtensions.readUnknownField(this.$reader, tag);
                return;
        }
    }
}
