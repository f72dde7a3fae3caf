/* Stand-in for the WeChat SDK's BaseResp. */
package com.tencent.mm.sdk.openapi;

/**
 * The body is empty here; the WeChat SDK's BaseResp carries errCode, errStr and transaction.
 */
public abstract class BaseResp {
}
