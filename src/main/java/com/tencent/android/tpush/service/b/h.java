/*
 * Captures four values at construction. When run, it passes them to the static method a.a and logs
 * any Exception it throws with TLog under the XGService tag, so the exception does not escape the
 * executing thread.
 */
package com.tencent.android.tpush.service.b;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.a_2;

import java.util.ArrayList;

class h implements Runnable {

    final a_2 c;

    final ArrayList a_3;

    final long b;

    final a d;

    h(a owner, ArrayList arraylist, long l, a_2 channel) {
        super();
        d = owner;
        this.a_3 = arraylist;
        this.b = l;
        this.c = channel;
    }

    @Override
	public void run() {
        try {
            a.a(d, a_3, b, c);
        } catch (Exception e) {
            TLog.e("XGService", "", e);
        }
    }
}
