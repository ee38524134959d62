/*
 * Represents the outcome of a request as one of three kinds: Success carrying data, Error carrying
 * a non-null throwable, or Loading carrying nothing. The base constructor is private, so these
 * nested classes are the only subclasses, and callers tell them apart by type. Success and Error
 * compare and hash by their single field.
 */
package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.jvm.internal.Intrinsics;

public abstract class Result<T> {
    private Result() {
    }

    public static final class Success<T> extends Result<T> {

        private final T data;

        public T getData() {
            return this.data;
        }

        /**
         * Data may be null; equals and hashCode treat null as a value, so two Success(null)
         * instances are equal and both hash to 0.
         */
        public Success(T data) {
            super();
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Success) {
                    Success other = (Success) o;
                    if (Intrinsics.areEqual(this.data, other.data)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            Object data = this.data;
            return data != null ? data.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Success(data=" + this.data + ")";
        }
    }

    public static final class Error<T> extends Result<T> {

        private final Throwable throwable;

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public Error(Throwable throwable) {
            super();
            // Rejects a null throwable, so getThrowable always returns an object.
            Intrinsics.checkNotNullParameter(throwable, "throwable");

            this.throwable = throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Error) {
                    Error other = (Error) o;
                    // Throwable does not override equals, so two errors are usually equal only
                    // when they hold the very same throwable instance.
                    if (Intrinsics.areEqual(this.throwable, other.throwable)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            Throwable throwable = this.throwable;
            return throwable != null ? throwable.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Error(throwable=" + this.throwable + ")";
        }
    }

    public static final class Loading<T> extends Result<T> {

        /**
         * Loading does not override equals, so two Loading instances are equal only when they are
         * the same object.
         */
        public Loading() {
            super();
        }

    }
}
