// Stand-in for the vendor channel error (Aliyun link SDK). Callers only name the type in
// IMobileSubscrbieListener.onFailed; the in-process MobileChannel never fails a subscription.
package com.aliyun.alink.linksdk.channel.core.base;

public class AError {
}
