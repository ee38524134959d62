/*
 * Turns a service method call into a config query and shapes its result as either a plain value or
 * an Observable. The companion factory inspects the method's return type and builds an adapter
 * that records whether the type is Observable and what its entity raw type is. invoke fills
 * QueryParams from the key, the resolved types and the argument handlers. It then passes the query
 * to ObservableQuery with this adapter, whose adapt defers to ResultAdapter.DEFAULT.
 */
package com.oplus.cloudconfig.entity

import com.oplus.cloudconfig.CloudConfig
import com.oplus.c.a.client.CallAdapter
import com.oplus.c.a.config.QueryParams
import com.oplus.c.a.config.ServiceMethod
import com.oplus.cloudconfig.observable.Observable
import com.oplus.cloudconfig.util.getTypeArgument
import com.oplus.cloudconfig.util.rawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * [CallAdapter] for service method return types, plain or wrapped in [Observable].
 */
open class ObservableCallAdapter<T, R> protected constructor(
    private val ccfit: CloudConfig,
    private val returnType: Type,
    private val entityType: Type,
    private val isObservable: Boolean
) : CallAdapter<T, R?>, ResultAdapter {

    /**
     * Result shaping is left entirely to ResultAdapter.DEFAULT. invoke passes this object to the
     * query as its adapter.
     */
    override fun <ResultT, ReturnT> adapt(queryParams: QueryParams, list: List<ResultT>?): ReturnT {
        return ResultAdapter.DEFAULT.adapter.adapt(queryParams, list)
    }

    override fun invoke(key: String?, methodParams: ServiceMethod, args: Array<Any?>): R? {
        // An explicit key overrides the method's own key, and the same choice is made again for
        // ObservableQuery.
        val configKey = key ?: methodParams.key
        // The types go in a fixed order: declared return type, entity raw type, then the element
        // type resolved for lists.
        val types = listOf(returnType, entityType, resolveEntityType())
        val queryParams = QueryParams(key = configKey, types = types)
        // Null handlers are skipped in place, so each handler keeps the arg at its own position.
        methodParams.parameterHandlers?.forEachIndexed { index, callAdapter ->
            callAdapter?.handle(queryParams, args?.get(index))
        }
        // This is written after the handler loop, so it reads code once the arguments have been
        // applied.
        queryParams["config_code"] = queryParams.code

        return ObservableQuery.create<Any>(ccfit, key ?: methodParams.key, isObservable).query<R?>(queryParams, this)
    }

    /**
     * Resolve raw type for ParametrizedType entity.
     * For example: Observable<List<UserInfo>> should resolve type: UserInfo
     *
     * @return the raw type of entity.
     */
    open fun resolveEntityType(): Type {
        // A plain List<UserInfo> return is unwrapped one level, and an Observable<List<UserInfo>>
        // return two levels; both yield UserInfo. Entity types other than List are returned as
        // they are.
        if (entityType == List::class.java) {
            var type = getTypeArgument(0, returnType as ParameterizedType)
            if (isObservable) {
                // The Observable return: Observable<List<UserInfo>>
                type = getTypeArgument(0, type as ParameterizedType)
            }
            return type.rawType
        }
        return entityType
    }

    companion object {
        private val FACTORY = object: CallAdapter.Factory() {
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfig): CallAdapter<*, *> {
                val rawType = returnType.rawType
                // A non-Observable return keeps its own raw type as the entity type:
                // List<UserInfo> gives List, with isObservable false.
                if (rawType != Observable::class.java) {
                    return ObservableCallAdapter<Any, Any>(cloudConfig, returnType, rawType, false)
                }
                // A bare Observable has no element type to resolve, so it is rejected.
                if (returnType !is ParameterizedType) {
                    throw IllegalStateException(
                        "Observable" + " return type must be parameterized"
                                + " as " + "Observable" + "<Foo> or " + "Observable" + "<? extends Foo>"
                    )
                }
                // For Observable<Foo>, the entity type is Foo's raw type.
                return ObservableCallAdapter<Any, Any>(cloudConfig, returnType, getTypeArgument(0, returnType).rawType, true)
            }
        }

        val factory: CallAdapter.Factory
            get() = FACTORY
    }
}
