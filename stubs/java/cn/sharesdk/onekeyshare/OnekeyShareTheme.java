// Stand-in for MobTech's ShareSDK one-key share UI (cn.sharesdk.onekeyshare.OnekeyShareTheme): the
// look of the share UI.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
