// Stand-in for an XGPush service internal that the committed h.java calls; the stand-in push service sends nothing.
package com.tencent.android.tpush.service.b;

import com.tencent.android.tpush.service.channel.a_2;

import java.util.ArrayList;

class a {

	static void a(a owner, ArrayList list, long time, a_2 channel) {
	}
}
