package com.renvalor.hrremotedatalib;

/**
 * The tokens the SELESTA services give a user: the access token of the calls and the refresh
 * token that renews it.
 */
public class SELESTAdtoToken {

    public static final String JSON_access_token = "access_token";
    public static final String JSON_refresh_token = "refresh_token";

    private final String accessToken;
    private final String refreshToken;

    public SELESTAdtoToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
