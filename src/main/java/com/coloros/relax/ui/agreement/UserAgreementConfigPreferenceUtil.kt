/*
 * Keeps a single UserAgreementData in the private "config" SharedPreferences as Base64 text of its
 * Java serialized bytes. saveUserAgreement serializes, encodes and writes it, and
 * loadUserAgreement decodes and deserializes it back. Both catch every Exception and log only the
 * exception class name, so callers never see a failure; a failed load shows up as null.
 */
package com.coloros.relax.ui.agreement

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.BaseApplication
import com.coloros.relax.bean.UserAgreementData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object UserAgreementConfigPreferenceUtil {

    private const val USER_AGREEMENT_DATA = "user_agreement_data"

    /**
     * Read when the object is first touched, so BaseApplication must already hold its context by
     * then.
     */
    private val appContext: Context = BaseApplication.getAppContext()

    private val mSharePreferences: SharedPreferences by lazy {
        appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    fun loadUserAgreement(): UserAgreementData? {
        val stringData = mSharePreferences.getString(USER_AGREEMENT_DATA, null)
        return try {
            // With nothing stored, the null input makes decoding throw, so a missing entry also
            // ends in the catch block and returns null.
            val bytes = Base64.decode(stringData?.toByteArray(), Base64.DEFAULT)
            val byteArrayInputStream = ByteArrayInputStream(bytes)
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            // A stored object of any other type throws ClassCastException here and is likewise
            // reported as null.
            objectInputStream.readObject() as UserAgreementData
        } catch (e: Exception) {
            RelaxLogger.error(
                "UserAgreementConfigPreferenceUtil",
                "read user agreement data : ${e::class.simpleName}"
            )
            null
        }
    }

    fun saveUserAgreement(data: UserAgreementData) {
        try {
            val save = mSharePreferences.edit()
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(data)
            val string =
                Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                    .toString(Charsets.UTF_8)
            save.putString(USER_AGREEMENT_DATA, string)
            save.apply()
        } catch (e: Exception) {
            RelaxLogger.error(
                "UserAgreementConfigPreferenceUtil",
                "save user agreement data : ${e::class.simpleName}"
            )
        }
    }
}
