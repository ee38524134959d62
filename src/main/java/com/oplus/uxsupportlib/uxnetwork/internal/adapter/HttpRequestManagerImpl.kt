/*
 * Runs HTTP requests synchronously through a Retrofit service and turns each outcome into a result
 * value instead of a thrown exception. adapt resolves the URL, and executeRequest builds the call
 * with createCall and executes it on the calling thread. It then returns the body either as a raw
 * string or converted by a Gson-backed converter, depending on whether the request names a
 * response type. Non-successful statuses become Error results carrying an IOException with the
 * error body, and a successful response without a body becomes Loading.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.adapter

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.oplus.uxsupportlib.uxnetwork.BaseRequest
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result as HttpResponse
import com.oplus.uxsupportlib.uxnetwork.http.RequestMethod
import com.oplus.uxsupportlib.uxnetwork.internal.api.NetworkService as HttpApiService
import com.oplus.uxsupportlib.uxnetwork.internal.converter.Converter
import com.oplus.uxsupportlib.uxnetwork.internal.converter.GsonConverterFactory
import com.oplus.uxsupportlib.uxnetwork.internal.util.Logger
import com.oplus.uxsupportlib.uxnetwork.internal.util.UrlUtils
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

internal class HttpRequestManagerImpl(retrofit: Retrofit, private val logger: Logger, networkConfiguration: NetworkConfig) : RequestAdapter {

    private val apiService: HttpApiService = retrofit.create(HttpApiService::class.java)
    private val callbackExecutor: Executor? = networkConfiguration.callbackExecutor
    private val interceptorConfig: NetworkConfig.UrlResolver? = networkConfiguration.urlResolver
    /**
     * One Gson converter factory serves both sides: it encodes JSON request bodies in createCall
     * and decodes typed response bodies in executeRequest.
     */
    private val jsonConverter: Converter.Factory = GsonConverterFactory(Gson())

    private fun <T> failure(e: Throwable): HttpResponse<T> {
        return HttpResponse.Error(e)
    }

    /**
     * call.execute() blocks the calling thread. IOException covers network and body-read failures,
     * and RuntimeException covers call building and converter errors not handled in parseResponse;
     * both are logged and returned as Error.
     */
    private fun <T> executeRequest(request: HttpRequest<T>, url: String): HttpResponse<T> {
        try {
            val call = createCall(request, url)
            val response = call.execute()
            // With no response type, T is assumed to be String, so this cast is unchecked.
            return if (request.responseType == null) {
                parseStringResponse(response) as HttpResponse<T>
            } else {
                val converter = jsonConverter.responseBodyConverter<T>(request.responseType!!)
                parseResponse(response, converter)
            }
        } catch (e: IOException) {
            logger.debug(
                TAG,
                "Fail to talk to service.",
                " Request: $request",
                e,
            )
            return failure(e)
        } catch (t: RuntimeException) {
            logger.error(
                TAG,
                "Fail to create http request.",
                " Request: $request",
                t,
            )
            return failure(t)
        }
    }

    private fun parseStringResponse(response: Response<ResponseBody>): HttpResponse<String> {
        if (response.isSuccessful) {
            // A successful response whose body() is null is reported as Loading, not as Success or
            // Error.
            val responseBody = response.body() ?: return HttpResponse.Loading()
            return HttpResponse.Success(responseBody.string())
        }
        // A missing or blank error body is replaced by the word empty, so the message always names
        // something.
        val errorBodyString: String = response.errorBody()
            ?.string()
            ?.takeIf(String::isNotBlank)
            ?: "empty"

        val errorMsg = errorBodyString.takeIf(String::isNotBlank) ?: "empty"
        val exception = IOException("Unsuccessful response. Error body: $errorMsg")

        logger.debug(
            TAG,
            "Unsuccessful response",
            null,
            exception,
        )

        return HttpResponse.Error(exception)
    }

    private fun <T> parseResponse(
        response: Response<ResponseBody>,
        converter: Converter<String, T>,
    ): HttpResponse<T> {
        // This path does not log the failure; only the string path does.
        if (!response.isSuccessful) {
            val errorBodyString = response.errorBody()
                ?.string()
                ?.takeUnless(String::isBlank)
                ?: "empty"

            val throwable = IOException("Unsuccessful response. error body: $errorBodyString")
            return HttpResponse.Error(throwable)
        }

        // As in the string path, a successful response with no body yields Loading.
        val responseBody = response.body() ?: return HttpResponse.Loading()

        // The body can only be read once, so keep the string for the error logs.
        val bodyStr = responseBody.string()
        // JsonSyntaxException extends JsonParseException, so it must be caught first to get its
        // own log message. Other runtime errors from the converter fall through to executeRequest.
        try {
            return HttpResponse.Success(converter.convert(bodyStr))
        } catch (e: JsonSyntaxException) {
            logger.debug(
                TAG,
                "Fail to convert json string.",
                " Str: $bodyStr",
                e,
            )
            return failure(e)
        } catch (e: JsonParseException) {
            logger.debug(
                TAG,
                "Bad json string.",
                " Str: $bodyStr",
                e,
            )
            return failure(e)
        }
    }

    private fun createCall(request: HttpRequest<*>, url: String): Call<ResponseBody> {
        val method: RequestMethod = request.method
        // Any RequestMethod subtype other than these two throws NoWhenBranchMatchedException. It
        // is a RuntimeException, so executeRequest turns it into an Error result.
        return when (method) {
            is RequestMethod.JsonBody -> {
                var body: RequestBody? = null
                // A JSON object takes precedence; the content and media type are used only when no
                // JSON is set and both are present.
                if (method.json != null) {
                    // The JSON object is encoded with Any as its declared type, so Gson serialises
                    // it from its runtime class.
                    body = jsonConverter.requestBodyConverter(Any::class.java).convert(method.json!!)
                } else if (method.content != null && method.mediaType != null) {
                    val mediaType: MediaType = method.mediaType!!.toMediaType()
                    body = method.content!!.toRequestBody(mediaType)
                }

                // With neither JSON nor a complete content and media type pair, the request is
                // still posted, just without a body.
                if (body != null) {
                    apiService.postBody(url, request.headers, body)
                } else {
                    apiService.post(url, request.headers)
                }
            }

            is RequestMethod.FormBody -> {
                // Fields go to getQuery together with the URL and headers. An empty map takes the
                // plain get call instead.
                if (method.fields.isNotEmpty()) {
                    apiService.getQuery(url, request.headers, method.fields)
                } else {
                    apiService.get(url, request.headers)
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun <T> adapt(request: HttpRequest<T>): HttpResponse<T> {
        // The request must also be a BaseRequest. This cast and the URL resolution run outside
        // executeRequest's handlers, so a failure here propagates to the caller.
        val url: String = UrlUtils.resolveBaseUrl(interceptorConfig, request as BaseRequest)
        return executeRequest(request, url)
    }

    companion object {
        /**
         * Tag passed to every logger call in this class.
         */
        private const val TAG = "HttpRequestManagerImpl"
    }

}
