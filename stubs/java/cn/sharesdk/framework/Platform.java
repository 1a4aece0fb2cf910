// Stand-in for MobTech's ShareSDK (cn.sharesdk.framework.Platform): a sharing platform, as named
// to a PlatformActionListener. This stand-in shares through the system share sheet only.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
