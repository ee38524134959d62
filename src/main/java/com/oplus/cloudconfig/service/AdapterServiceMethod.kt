/*
 * Wraps a call adapter obtained from CloudConfig for one reflected interface method, together with
 * that method's fixed parameters. Each invoke forwards the call name, those parameters and the
 * call's arguments to the adapter. create looks up the adapter from the method's generic return
 * type and annotations, then builds the instance; a RuntimeException thrown during the lookup is
 * logged and rethrown.
 */
package com.oplus.cloudconfig.service

import com.oplus.cloudconfig.CloudConfig
import com.oplus.c.a.client.CallAdapter as EntityAdapter
import com.oplus.cloud.config.service.ServiceMethod
import com.oplus.c.a.config.ServiceMethod as MethodParams
import com.oplus.process.CloudLog
import java.lang.reflect.Method

internal class AdapterServiceMethod<ResultT, ReturnT> private constructor(
    private val entityAdapter: EntityAdapter<ResultT, ReturnT>,
    private val params: MethodParams
) : ServiceMethod<ReturnT>() {

    override fun invoke(name: String?, args: Array<Any?>): ReturnT {
        // The adapter's result is returned as-is, so the proxy caller receives whatever type the
        // adapter produces.
        return entityAdapter.invoke(name, params, args)
    }

    companion object {

        private var TAG = "ServiceMethodInvoker"

        @Suppress("UNCHECKED_CAST")
        private fun <ResultT, ReturnT> createCallAdapter(
            cloudConfig: CloudConfig, method: Method
        ): EntityAdapter<ResultT, ReturnT> {
            return try {
                val returnType = method.genericReturnType
                val annotations = method.annotations
                // Only the raw adapter type is checked by this cast; its generic arguments are
                // erased, so a mismatch appears only where the results are used.
                cloudConfig.getCallAdapterFor(returnType, annotations) as EntityAdapter<ResultT, ReturnT>
            } catch (e: RuntimeException) {
                CloudLog.instance.logError(TAG, "createCallAdapter Error is ${e.message}", e)
                // Rethrowing makes create fail instead of building an instance with no adapter.
                throw e
            }
        }

        fun <ResultT, ReturnT> create(
            ccfit: CloudConfig, method: Method, params: MethodParams
        ): AdapterServiceMethod<ResultT, ReturnT> {
            val entityAdapter = createCallAdapter<ResultT, ReturnT>(ccfit, method)
            return AdapterServiceMethod(
                entityAdapter, params
            )
        }
    }

}
