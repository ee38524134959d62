/*
 * Wraps an outcome as a status, optional data and an error type. The factory sets the error type
 * to NONE for success and loading and requires one for errors; the static methods forward to the
 * one shared factory instance, Companion. requireData turns a missing payload into an exception.
 */
package com.coloros.basic.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 结果封装类
 * 1、保持请求状态，成功、错误、加载中；
 * 2、错误描述，记录错误类型；
 */
public final class Result<T> {

    private final ResultStatus status;
    private final T data;
    private final ErrorType errorType;

    private Result(ResultStatus status, T data, ErrorType errorType) {
        this.status = status;
        this.data = data;
        this.errorType = errorType;
    }

    /**
     * Kotlin's default-argument constructor form; the marker is ignored and data is cast unchecked
     * to T.
     */
    public Result(ResultStatus status, Object data, ErrorType errorType, DefaultConstructorMarker marker) {
        this(status, (T) data, errorType);
    }

    public static final ResultFactory Companion = new ResultFactory(null);

    // Kotlin callers name the factory's methods on the class, as a companion's.
    public static <T> Result<T> success(T data) {
        return Companion.success(data);
    }

    public static <T> Result<T> loading(T data) {
        return Companion.loading(data);
    }

    public static <T> Result<T> error(ErrorType type, T data) {
        return Companion.error(type, data);
    }

    public static <T> Result<T> error(ErrorType type) {
        return Companion.error(type, null);
    }

    /**
     * Throws IllegalStateException for null data whatever the status, so a success built with null
     * also fails here.
     */
    public final T requireData() {
        Object data = this.data;
        if (data == null) {
            throw new IllegalStateException("Require data in null value");
        } else {
            return (T) data;
        }
    }

    public final ResultStatus getStatus() {
        return status;
    }

    public final T getData() {
        return data;
    }

    public final ErrorType getErrorType() {
        return errorType;
    }

    public static final class ResultFactory {
        private ResultFactory() {
        }

        public ResultFactory(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: bit 2 of the mask means data was omitted.
        public static Result error$default(ResultFactory factory, ErrorType type, Object data, int mask, Object marker) {
            return factory.error(type, (mask & 2) != 0 ? null : data);
        }

        public final <T> Result<T> error(ErrorType type, T data) {
            // Rejects a null type, so every error result names its kind.
            Intrinsics.checkNotNullParameter(type, "type");
            return new Result<>(ResultStatus.ERROR, data, type, null);
        }

        public final <T> Result<T> success(T data) {
            return new Result<>(ResultStatus.SUCCESS, data, ErrorType.NONE, null);
        }

        /**
         * Loading may carry data as well; requireData returns it when it is non-null.
         */
        public final <T> Result<T> loading(T data) {
            return new Result<>(ResultStatus.LOADING, data, ErrorType.NONE, null);
        }

    }
}
