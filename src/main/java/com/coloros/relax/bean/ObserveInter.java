/*
 * Callback contract that reports progress, failure and success for a position, plus a delivered
 * RelaxDataBean list.
 */
package com.coloros.relax.bean;

import java.util.List;

public interface ObserveInter {
    void progress(int position, int percent);

    void failed(int action, int position);

    void success(int action, int position);

    void sendDataList(List<RelaxDataBean> response);
}
