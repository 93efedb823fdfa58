package cn.jpush.im.api;

/** Stand-in for the JMessage IM SDK's callback (the SDK is not served): told a call's result code, 0 on success. */
public abstract class BasicCallback {

	public abstract void gotResult(int responseCode, String responseMessage);
}
