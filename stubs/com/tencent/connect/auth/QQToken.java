// Stand-in for the QQ SDK's QQToken: the stand-in UserInfo needs nothing from it.
package com.tencent.connect.auth;

public class QQToken {
}
