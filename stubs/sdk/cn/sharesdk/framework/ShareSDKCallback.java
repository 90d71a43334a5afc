// Stand-in for the share SDK's one-value callback.
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T value);
}
