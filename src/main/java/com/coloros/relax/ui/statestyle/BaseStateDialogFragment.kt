/*
 * Defines a base for statement dialogs that times how long the dialog is visible and turns the
 * user's choice into side effects. onResume stamps resumeTime, and each of onPause, handleAgree
 * and handleDisagree adds the time since that stamp to totalDuration, which is reported to
 * RelaxStatistics along with the choice. Subclasses get their text from buildPrivacyStatement,
 * whose two links forward to the ButtonActionListener given to setListener. Their own buttons call
 * handleAgree or handleDisagree.
 */
package com.coloros.relax.ui.statestyle

import android.content.Context
import android.text.SpannableString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.relax.R
import com.coloros.relax.data.ListenPreferencesProvider
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.model.listen.BuiltInListenDataSourceImpl
import com.coloros.relax.viewmodel.RelaxViewModel
import com.garberex.appcompat.widget.COUIClickableSpan
import kotlinx.coroutines.launch

open class BaseStateDialogFragment : DialogFragment() {
    private val activityViewModel: RelaxViewModel by activityViewModels()
    /**
     * Time of the last accepted privacy-link click; it starts at 0, so the first click always
     * passes.
     */
    private var lastClickTime = 0L
    private var listener: ButtonActionListener? = null
    private var resumeTime = 0L
    private var totalDuration = 0L

    companion object {

    }

    override fun onResume() {
        resumeTime = System.currentTimeMillis()
        super.onResume()
    }

    fun setListener(listener: ButtonActionListener?) {
        this.listener = listener
    }

    protected fun buildPrivacyStatement(): SpannableString {
        val privacyStr = resources.getString(R.string.relax_privacy_detail)
        val userAgreementStr = resources.getString(R.string.setting_about_user_agreement)
        val statementStr =
            resources.getString(R.string.relax_privacy_new_statement, privacyStr, userAgreementStr)

        // Only the first occurrence of each string is linked. If the formatted statement lacks
        // either string, indexOf gives -1 and setSpan throws IndexOutOfBoundsException.
        val startPrivate = statementStr.indexOf(privacyStr)
        val endPrivate = startPrivate + privacyStr.length

        val privacy = COUIClickableSpan(context)
        // With clicks at 10000 ms and 11500 ms, only the first calls onConfirm because the gap is
        // 1500; a click at 12001 ms passes again.
        privacy.setClickListener {
            // Ignore repeated clicks within two seconds
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                lastClickTime = System.currentTimeMillis()
                listener?.onConfirm()
            }
        }

        val startUserAgreement = statementStr.indexOf(userAgreementStr)
        val endUserAgreement = startUserAgreement + userAgreementStr.length
        val userAgreement = COUIClickableSpan(context)
        userAgreement.setClickListener {
            listener?.onExit()
        }

        val spannableString = SpannableString(statementStr)
        spannableString.setSpan(
            privacy,
            startPrivate,
            endPrivate,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            userAgreement,
            startUserAgreement,
            endUserAgreement,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }


    protected fun handleAgree(context: Context?) {
        totalDuration += System.currentTimeMillis() - resumeTime
        context?.also { RelaxStatistics.instance.reportStatementPage(it, true, totalDuration) }
        // postValue lets the activity-scoped flag be set from any thread, and observers receive it
        // on the main thread.
        activityViewModel.enabled.postValue(true)
        SettingsStore.instance.setAgreeStatement(true)

        // requireContext throws if the fragment is detached, even when the context argument is
        // non-null.
        val applicationContext = requireContext().applicationContext
        DomainPreferences.init(applicationContext)
        // The built-in listen data check runs in the process-wide scope, so it continues after
        // this dialog and its activity are gone.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            BuiltInListenDataSourceImpl.getInstance(
                extractContext = applicationContext,
                preferences = ListenPreferencesProvider.instance.getPreferences(applicationContext)
            ).isReady()
        }
    }

    protected fun handleDisagree(context: Context?) {
        totalDuration += System.currentTimeMillis() - resumeTime
        context?.also { RelaxStatistics.instance.reportStatementPage(it, false, totalDuration) }
        // Declining ends the hosting activity; when the fragment is detached, activity is null and
        // nothing is finished.
        activity?.finish()
    }

    override fun onPause() {
        totalDuration += System.currentTimeMillis() - resumeTime
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    open fun clearViewCache() {}

}
