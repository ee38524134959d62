/*
 * Where an asset URL is looked up: in the app's assets folder or as a file under the manager's
 * local parent path.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.assets

enum class ASSETS_SEEK_TYPE {
    LOCAL_ASSETS,
    LOCAL_FILE
}
