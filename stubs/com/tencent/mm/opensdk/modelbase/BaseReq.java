/* Stand-in for the WeChat open SDK's BaseReq (stubs/): a request WeChat sends to the app. The stand-in
 * never sends one; it exists for IWXAPIEventHandler.onReq. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
