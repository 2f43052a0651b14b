/*
 * An abstract BroadcastReceiver with no members of its own, so every subclass must supply
 * onReceive.
 */
package com.quaritix.student.cn.business.receiver;

import android.content.BroadcastReceiver;

public abstract class LocationRefreshReceiver extends BroadcastReceiver {
}
