package com.oplus.uxsupportlib.uxnetwork.internal.adapter;

import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;

/**
 * All request should adapt it when execute
 */
public interface RequestAdapter {
    <T> Result<T> adapt(HttpRequest<T> request);
}
