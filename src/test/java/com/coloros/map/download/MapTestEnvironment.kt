package com.coloros.map.download

import android.content.Context
import android.media.MediaFormat
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.FileUtilKt
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.clearValueHolders
import com.coloros.map.cityvoice.MapPreferences
import java.io.File
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/** The map data layer of a test on a new database and new preferences, against a stub server. */
object MapTestEnvironment {
    /** The singletons outlive a test; each test starts from a new database and new preferences. */
    fun reset(context: Context, server: StubServer) {
        clearValueHolders(
            MapNetworkDomainManager::class.java to "instanceHolder",
            MapNetworkClient::class.java to "client",
            MapDatabase::class.java to "instanceHolder",
            MapLocalDataSourceImpl::class.java to "instanceHolder",
            MapRemoteDataSourceImpl::class.java to "instanceHolder",
            MapRepositoryImpl::class.java to "sInstanceHolder",
            MapDownloadManagerImpl::class.java to "instanceHolder",
            MapPreferences::class.java to "preferencesCache",
            DomainPreferences::class.java to "sharedPreferencesCache",
        )
        DomainPreferences.getSharedPreferences(context).edit().putString("remote_server_url", server.baseUrl()).commit()
        NetworkStatusProvider.markAvailable()
    }

    /**
     * The decoder reads each of the positions' three unpacked tracks as 1024 raw samples here, so
     * a city download can prepare them.
     */
    fun addDecodableTracks(context: Context, cityId: String, vararg positions: String) {
        positions.forEach { position ->
            (1..3).forEach { n ->
                val track = File(FileUtilKt.getCityLocalDir(context, cityId), "$position/track/track$n.mp3")
                val format = MediaFormat.createAudioFormat("audio/mpeg", 22050, 1)
                format.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(track.path), format, ByteArray(1024) { n.toByte() })
            }
        }
    }
}
