// Stand-in for Gigya's account settings (not served here): the account fields that responses include.
package com.gigya.android.sdk.account;

public class GigyaAccountConfig {
    private String[] include = {};

    public String[] getInclude() {
        return include;
    }

    public void setInclude(String[] include) {
        this.include = include;
    }
}
