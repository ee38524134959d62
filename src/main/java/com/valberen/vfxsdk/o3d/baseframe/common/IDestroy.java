/*
 * Declares a single destroy operation for implementing objects to provide.
 */
package com.valberen.vfxsdk.o3d.baseframe.common;

public interface IDestroy {
    // 1 操作接口
    void destroy();
}
