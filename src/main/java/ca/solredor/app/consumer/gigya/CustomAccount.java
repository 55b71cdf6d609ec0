/*
 * Extends the base account with a private map of arbitrary data values; no accessors are declared
 * here.
 */
package ca.solredor.app.consumer.gigya;

import com.gigya.android.sdk.account.models.GigyaAccount;

import java.util.Map;

/**
 * The app's Gigya account: the base account (profile included) plus the "data" that registration
 * writes, such as data.terms.
 */
public class CustomAccount extends GigyaAccount {
    private Map<String, Object> data;
}
