// Stand-in for the XGPush channel type that the committed h.java names.
package com.tencent.android.tpush.service.channel;

public class a_2 {
}
