// Stand-in for the Gigya sign-in SDK and its accounts service (not served here), with the accounts in
// memory. Registration (accounts.initRegistration, then accounts.register) creates a site account that
// is pending verification of its email; accounts.resendVerificationCode sends the verification mail, and
// as there is no mailbox here the mail counts as followed, so the account is verified. A login checks the
// password; a social login signs in the provider's account for the "email" parameter (none: the user
// cancelled at the provider), creating it on first use, or reports conflicting accounts when a site or
// other provider's account has that email. A login opens a session; the service validates a session set
// by the app against those it opened, and logout closes it. Responses carry the account fields that the
// account config includes. Results come on the main thread; codes below 400000 (pending states) reach
// onSuccess of a plain send, the others onError.
package com.gigya.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gigya.android.sdk.account.GigyaAccountConfig;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.models.ConflictingAccounts;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Gigya<A extends GigyaAccount> {
    private static final String TAG = "Gigya";
    private static final Gigya<GigyaAccount> INSTANCE = new Gigya<>();
    private static Application application;

    private static final class Account {
        final String uid = newToken();
        final String loginID;
        final List<String> providers = new ArrayList<>();
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Map<String, Object> data = new LinkedHashMap<>();
        String password;
        String regToken;
        boolean verified;
        SessionInfo session;

        Account(String loginID, String provider) {
            this.loginID = loginID;
            providers.add(provider);
            profile.put("email", loginID);
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Set<String> registrationTokens = new HashSet<>();
    private Class<? extends GigyaAccount> accountClass = GigyaAccount.class;
    private List<String> include = new ArrayList<>();
    private String apiKey;
    private SessionInfo session;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Gigya<GigyaAccount> getInstance() {
        if (application == null) throw new IllegalStateException("Gigya.setApplication has not been called");
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T extends GigyaAccount> Gigya<T> getInstance(Class<T> accountClass) {
        getInstance().accountClass = accountClass;
        return (Gigya<T>) (Gigya<?>) INSTANCE;
    }

    public void init(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccountConfig(GigyaAccountConfig config) {
        include = Arrays.asList(config.getInclude());
    }

    public SessionInfo getSession() {
        return session;
    }

    /** Kept only when this service opened the session and has not closed it. */
    public void setSession(SessionInfo candidate) {
        session = candidate != null && owner(candidate) != null ? candidate : null;
    }

    public void logout() {
        Account account = sessionAccount();
        if (account != null) account.session = null;
        session = null;
    }

    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        Map<String, Object> result = call(api, params == null ? new HashMap<>() : params);
        post(() -> {
            GigyaApiResponse response = new GigyaApiResponse(new Gson().toJson(result));
            if (response.getErrorCode() < 400000) callback.onSuccess(response);
            else callback.onError(GigyaError.fromResponse(response));
        });
    }

    public void login(Map<String, Object> params, GigyaLoginCallback<A> callback) {
        Account account = accounts.get(params.get("loginID"));
        if (apiKey == null) {
            deliver(callback, response(400093, "Invalid ApiKey parameter"), null);
        } else if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
            deliver(callback, response(403042, "Invalid LoginID"), null);
        } else if (!account.verified) {
            Map<String, Object> result = response(206002, "Account Pending Verification");
            result.put("regToken", account.regToken);
            deliver(callback, result, null);
        } else {
            deliver(callback, signIn(account, "site"), null);
        }
    }

    public void login(String provider, Map<String, Object> params, GigyaLoginCallback<A> callback) {
        Object email = params.get("email");
        if (apiKey == null) {
            deliver(callback, response(400093, "Invalid ApiKey parameter"), null);
        } else if (email == null) {
            post(callback::onOperationCanceled);
        } else {
            Account account = accounts.get(email.toString());
            if (account == null) {
                account = new Account(email.toString(), provider);
                account.verified = true;
                accounts.put(account.loginID, account);
            }
            if (account.providers.contains(provider)) {
                deliver(callback, signIn(account, provider), null);
            } else {
                deliver(callback, response(403043, "Login identifier exists"),
                        new ConflictingAccounts(account.loginID, new ArrayList<>(account.providers)));
            }
        }
    }

    private Map<String, Object> call(String api, Map<String, Object> params) {
        if (apiKey == null) return response(400093, "Invalid ApiKey parameter");
        switch (api) {
            case "accounts.initRegistration": {
                Map<String, Object> result = response(0, null);
                String regToken = newToken();
                registrationTokens.add(regToken);
                result.put("regToken", regToken);
                return result;
            }
            case "accounts.register":
                return register(params);
            case "accounts.resendVerificationCode":
                for (Account account : accounts.values()) {
                    if (!account.verified && account.regToken != null && account.regToken.equals(params.get("regToken"))) {
                        Log.i(TAG, "Verification mail sent to " + account.loginID + " and followed");
                        account.verified = true;
                        account.regToken = null;
                        return response(0, null);
                    }
                }
                return response(400006, "Invalid parameter value: regToken");
            case "accounts.resetPassword": {
                Account account = accounts.get(params.get("loginID"));
                if (account == null) return response(403047, "Login ID does not exist");
                // The reset mail is only logged in this stub, and nothing is sent, whereas the
                // Gigya service mails the user a link for choosing a new password.
                Log.i(TAG, "Password reset mail (" + params.get("lang") + ") sent to " + account.loginID);
                return response(0, null);
            }
            case "accounts.getAccountInfo": {
                Account account = sessionAccount();
                return account == null ? response(403005, "Unauthorized user") : accountInfo(account, null);
            }
            default:
                // Only the five accounts methods above are served in this stub, and any other name
                // gives error 400006, whereas the Gigya service answers many more methods.
                return response(400006, "Unknown method " + api);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> register(Map<String, Object> params) {
        Object email = params.get("email");
        if (!registrationTokens.contains(params.get("regToken"))) return response(400006, "Invalid parameter value: regToken");
        if (email == null || params.get("password") == null) return response(400002, "Missing required parameter");
        if (accounts.containsKey(email.toString())) return response(400003, "Unique identifier exists");
        registrationTokens.remove(params.get("regToken"));
        Account account = new Account(email.toString(), "site");
        account.password = params.get("password").toString();
        account.regToken = newToken();
        if (params.get("profile") instanceof Map) account.profile.putAll((Map<String, Object>) params.get("profile"));
        if (params.get("data") instanceof Map) account.data.putAll((Map<String, Object>) params.get("data"));
        accounts.put(account.loginID, account);
        Log.i(TAG, "Verification mail sent to " + account.loginID);
        Map<String, Object> result = response(206002, "Account Pending Verification");
        result.put("UID", account.uid);
        result.put("regToken", account.regToken);
        return result;
    }

    private Map<String, Object> signIn(Account account, String provider) {
        account.session = new SessionInfo(newToken(), newToken());
        session = account.session;
        return accountInfo(account, provider);
    }

    private Map<String, Object> accountInfo(Account account, String loginProvider) {
        Map<String, Object> result = response(0, null);
        result.put("UID", account.uid);
        if (loginProvider != null) result.put("loginProvider", loginProvider);
        result.put("socialProviders", String.join(",", account.providers));
        result.put("isVerified", account.verified);
        if (include.contains("profile")) result.put("profile", account.profile);
        if (include.contains("data")) result.put("data", account.data);
        if (loginProvider != null) result.put("sessionInfo", account.session);
        return result;
    }

    private Account sessionAccount() {
        return session == null ? null : owner(session);
    }

    private Account owner(SessionInfo candidate) {
        for (Account account : accounts.values()) {
            if (account.session != null && account.session.getSessionToken().equals(candidate.getSessionToken())
                    && account.session.getSessionSecret().equals(candidate.getSessionSecret())) {
                return account;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void deliver(GigyaLoginCallback<A> callback, Map<String, Object> result, ConflictingAccounts conflict) {
        post(() -> {
            GigyaApiResponse response = new GigyaApiResponse(new Gson().toJson(result));
            int code = response.getErrorCode();
            if (code == 0) callback.onSuccess((A) new Gson().fromJson(response.asJson(), accountClass));
            else if (code == 206002) callback.onPendingVerification(response, (String) result.get("regToken"));
            else if (code == 403043) callback.onConflictingAccounts(response, () -> conflict);
            else callback.onError(GigyaError.fromResponse(response));
        });
    }

    /** A response: error code, its HTTP status, and the message when there is an error. */
    private static Map<String, Object> response(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errorCode", code);
        result.put("statusCode", code >= 400000 ? code / 1000 : 200);
        if (message != null) result.put("errorMessage", message);
        return result;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
