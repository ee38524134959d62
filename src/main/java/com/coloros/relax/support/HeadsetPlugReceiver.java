/*
 * Tracks wired and Bluetooth headset connection and posts false to the activity-scoped
 * RelaxViewModel's refreshing LiveData when the last headset goes. Both flags persist between
 * broadcasts, so a disconnect of one type is ignored while the other is still connected. A
 * becoming-noisy broadcast posts false without checking them. Without a FragmentActivity context
 * no view model is obtained, and broadcasts only update the flags.
 */
package com.coloros.relax.support;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import com.coloros.relax.viewmodel.RelaxViewModel;

import kotlin.jvm.internal.Reflection;

/**
 * RelaxApp 耳机插拔广播接受
 */
public final class HeadsetPlugReceiver extends BroadcastReceiver {

    private RelaxViewModel viewModel;
    private boolean bluetoothConnected;
    private boolean wiredConnected;

    public HeadsetPlugReceiver(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // ViewModelLazy resolves RelaxViewModel from the activity's ViewModelStore with its
            // default factory, so the instance is shared with other users of that store.
            viewModel = (RelaxViewModel) new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(RelaxViewModel.class),
                    new ViewModelStoreProvider(activity),
                    new ViewModelFactoryProvider(activity)).getValue();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which matches no branch.
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
            if (intent == null || !intent.hasExtra("state")) {
                return;
            }
            // 0 means unplugged.
            if (intent.getIntExtra("state", -1) == 0) {
                wiredConnected = false;
                // Example: unplugging a wired headset while Bluetooth is connected leaves
                // refreshing unchanged.
                if (bluetoothConnected || false) {
                    return;
                }
                if (viewModel == null) {
                    return;
                }
                MutableLiveData<Boolean> refreshing = viewModel.getRefreshing();
                if (refreshing == null) {
                    return;
                }
                // postValue may be called from any thread and delivers on the main thread.
                refreshing.postValue(false);
            } else if (intent.getIntExtra("state", -1) == 1) {
                wiredConnected = true;
            }
        } else if (TextUtils.equals(action, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            Integer status = intent == null ? null :
                    intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            // EXTRA_STATE 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED. Intermediate states
            // such as connecting return without touching the flags.
            if (status != null && status == 2) {
                bluetoothConnected = true;
                return;
            } else if (status == null || status != 0) {
                return;
            } else {
                bluetoothConnected = false;
            }
            // Mirrors the wired case: a Bluetooth disconnect while a wired headset is still
            // plugged leaves refreshing unchanged.
            if (false || wiredConnected) {
                return;
            }
            if (viewModel == null) {
                return;
            }
            MutableLiveData<Boolean> refreshing = viewModel.getRefreshing();
            if (refreshing == null) {
                return;
            }
            refreshing.postValue(false);
        } else if (TextUtils.equals(action, AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // The output is about to fall back to the speaker, so this stops refreshing like an
            // unplug.
            if (viewModel != null) {
                viewModel.getRefreshing().postValue(false);
            }
        }
    }

}
