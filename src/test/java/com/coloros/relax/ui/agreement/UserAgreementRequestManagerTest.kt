/*
 * Checks, against a stub server started on this machine, that a refresh of the user agreement
 * stores a newly served agreement and leaves a stored one as it is on the second call. The
 * server's address goes into the domain preferences, and the stored agreement is removed from the
 * "config" preferences before the manager is fetched, so the first refresh starts with nothing
 * cached.
 */
package com.coloros.relax.ui.agreement

import android.os.Looper
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.DomainPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class UserAgreementRequestManagerTest {

    @Test
    fun aNewerAgreementIsCachedAndAnUnchangedOneIsNot() {
        // Port 0 lets the server take any free port, and baseUrl reports the one it got.
        val server = StubServer.start(StubServer.defaultDataDir(), 0)
        try {
            val context = RuntimeEnvironment.getApplication()
            DomainPreferences.getSharedPreferences(context).edit().putString("remote_server_url", server.baseUrl()).commit()
            context.getSharedPreferences("config", 0).edit().remove("user_agreement_data").commit()
            val manager = UserAgreementRequestManager.getInstance(context)
            val statuses = mutableListOf<ResultStatus>()
            manager.statusLiveData.observeForever { statuses.add(it) }
            fun refreshAndWait() {
                // Only SUCCESS statuses added after this count end the wait, so a success left
                // from the first refresh cannot end the second one early.
                val done = statuses.count { it == ResultStatus.SUCCESS }
                manager.refresh()
                // There are at most 200 rounds of 50 ms sleep, about ten seconds, and each round
                // runs the main looper so the LiveData posts reach the observer.
                repeat(200) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (statuses.count { it == ResultStatus.SUCCESS } > done) return
                    Thread.sleep(50)
                }
                fail("no answer: $statuses")
            }

            refreshAndWait()
            val cached = UserAgreementConfigPreferenceUtil.loadUserAgreement()!!
            assertEquals(2, cached.versionCode)

            // The server answers 304 for the version the app has: the cached copy stays as it is.
            UserAgreementConfigPreferenceUtil.saveUserAgreement(cached.copy(versionName = "kept"))
            refreshAndWait()
            assertEquals("kept", UserAgreementConfigPreferenceUtil.loadUserAgreement()!!.versionName)
        } finally {
            // The singleton is cleared so a later test builds a manager against its own server.
            UserAgreementRequestManager.clearInstance()
            server.stop()
        }
    }
}
