// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): the account a platform holds after it is authorized.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;

    void store(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
