/*
 * Exposes the Gigya account SDK to JavaScript for login, social login, registration, password
 * reset, verification resend, session handling and account lookup. Most asynchronous methods send
 * a request through the SDK and answer a React Native callback with an error code and a JSON
 * string, with 0 meaning success, whether the SDK reports a response or an error. init sets up the
 * SDK with the CustomAccount type; the login paths use that typed instance, the others the default
 * one. Social login for Google providers wraps the SDK login in a location foreground service that
 * the finishing handlers stop.
 */
package ca.solredor.app.consumer.gigya;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ca.solredor.app.consumer.MainApplication;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaLoginCallback;
import com.gigya.android.sdk.account.GigyaAccountConfig;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.interruption.link.models.ConflictingAccounts;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GigyaBridge extends ReactContextBaseJavaModule {

    /**
     * Kept so the permission check has a context to query.
     */
    ReactApplicationContext thisReactContext;

    public GigyaBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        thisReactContext = reactContext;
    }

    /**
     * Starts the service only when the provider is "google" in exact case or "googleplus" in any
     * case, coarse location is granted, and the API level is above Q (29). provider must be
     * non-null. For example, "Google" does not match but "GooglePlus" does.
     */
    private void checkAndStartLocationService(String provider) {
        if ((provider.equals("google") || provider.equalsIgnoreCase("googleplus")) && this.isOneTimeLocationPermission() && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            MainApplication.instance.startLocationForegroundService();
        }
    }

    /**
     * Uses the same three tests as the start check, re-evaluated at stop time, so the permission
     * is read again rather than remembered.
     */
    private void checkAndStopLocationService(String provider) {
        if ((provider.equals("google") || provider.equalsIgnoreCase("googleplus")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && this.isOneTimeLocationPermission()) {
            MainApplication.instance.stopLocationForegroundService();
        }
    }

    /**
     * Returns the SDK response as a map with the conflicting accounts' loginID and loginProviders
     * added, so JavaScript gets the conflict details alongside the response fields.
     */
    private Map<String, Object> getConflictingAccountErrorDetails(@NonNull GigyaApiResponse response, @NonNull ILinkAccountsResolver resolver) {
        // Get the conflicting accounts information
        ConflictingAccounts accounts = resolver.getConflictingAccounts();
        Map<String, Object> responseMap = response.asMap();
        responseMap.put("loginID", accounts.getLoginID());
        responseMap.put("loginProviders", accounts.getLoginProviders());
        return responseMap;
    }

    /**
     * True when ACCESS_COARSE_LOCATION is currently granted; nothing else about the grant is
     * checked.
     */
    private boolean isOneTimeLocationPermission() {
        return ContextCompat.checkSelfPermission(thisReactContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @ReactMethod
    public void getAccountInfo(final Callback callback) {
        // Sends accounts.getAccountInfo with no parameters. Both branches of onSuccess pass the
        // code and the response JSON, so JavaScript must read the code to tell success from
        // failure. SDK errors arrive through onError as a serialized GigyaError.
        Gigya.getInstance().send("accounts.getAccountInfo", null, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (gigyaApiResponse.getErrorCode() == 0)
                    callback.invoke(gigyaApiResponse.getErrorCode(),  gigyaApiResponse.asJson());
                else {
                    callback.invoke(gigyaApiResponse.getErrorCode(), gigyaApiResponse.asJson());
                }
            }
            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return "GigyaBridge";
    }

    @ReactMethod
    public void init(final String apiKey) {
        // Sets up the SDK with the CustomAccount type, then asks account responses to include the
        // data and profile sections. login and socialLogin use this typed instance, so their
        // onSuccess receives CustomAccount objects.
        Gigya.getInstance(CustomAccount.class).init(apiKey);
        final GigyaAccountConfig config = new GigyaAccountConfig();
        config.setInclude(new String[]{"data", "profile"});
        Gigya.getInstance(CustomAccount.class).setAccountConfig(config);
    }

    @ReactMethod
    public void isSessionValid(final Callback callback) {
        // Defaults to false when there is no session. The error code is always 0, so JavaScript
        // reads only the boolean.
        boolean valid = false;
        if (Gigya.getInstance().getSession() != null)
            valid = Gigya.getInstance().getSession().isValid();
        callback.invoke(0, valid);
    }

    @ReactMethod
    public void login(String username, String password, ReadableMap additionalData, final Callback callback) {
        // Credentials go in first and additionalData is merged after, so any loginID or password
        // key in additionalData replaces them. For example, {loginID: "b"} makes the request use
        // "b" instead of username. additionalData must be non-null.
        Map<String, Object> params = new HashMap<>();
        params.put("loginID", username);
        params.put("password", password);
        params.putAll(additionalData.toHashMap());
        // Each handler below invokes the callback one time, with a code and a JSON string.
        Gigya.getInstance(CustomAccount.class).login(params, new GigyaLoginCallback<CustomAccount>() {
            @Override
            public void onSuccess(CustomAccount gigyaAccount) {
                if (gigyaAccount.getErrorCode() == 0)
                    callback.invoke(gigyaAccount.getErrorCode(),  new Gson().toJson(gigyaAccount));
                else {
                    callback.invoke(gigyaAccount.getErrorCode(), new Gson().toJson(gigyaAccount));
                }
            }
            @Override
            public void onPendingVerification(@NonNull GigyaApiResponse response, @Nullable String regToken) {
                callback.invoke(response.getErrorCode(), new Gson().toJson(response.asMap()));
            }

            @Override
            public void onConflictingAccounts(@NonNull GigyaApiResponse response, @NonNull ILinkAccountsResolver resolver) {
                callback.invoke(response.getErrorCode(), new Gson().toJson(getConflictingAccountErrorDetails(response, resolver)));
            }

            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }

    @ReactMethod
    public void logout() {
        Gigya.getInstance().logout();
    }

    @ReactMethod
    public void registerFlow(final String firstName, final String lastName, final String email, final String password, final String tnc, final Callback callback) {
        // Registration takes two chained requests. accounts.initRegistration returns a regToken,
        // and only on code 0 is accounts.register sent with that token, the credentials, the
        // profile names and the terms value. A failure in either step reaches the callback, and
        // only the second request's result can report success.
        Gigya.getInstance().send("accounts.initRegistration", null, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (gigyaApiResponse.getErrorCode() == 0) {
                    final String regToken = gigyaApiResponse.getField("regToken", String.class);
                    Map<String, Object> params = new HashMap<>();
                    params.put("regToken", regToken);
                    params.put("email", email);
                    params.put("password", password);
                    // Asks the register call to complete the registration itself rather than leave
                    // it open for a later step.
                    params.put("finalizeRegistration", true);
                    Map profile = new HashMap();
                    profile.put("firstName", firstName);
                    profile.put("lastName", lastName);
                    params.put("profile", profile);

                    Map data = new HashMap();
                    // tnc is sent unchanged, as a string, under data.terms.
                    data.put("terms", tnc);
                    params.put("data", data);

                    Gigya.getInstance().send("accounts.register", params, new GigyaCallback<GigyaApiResponse>() {
                        @Override
                        public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                            if (gigyaApiResponse.getErrorCode() == 0)
                                callback.invoke(gigyaApiResponse.getErrorCode(),  gigyaApiResponse.asJson());
                            else {
                                callback.invoke(gigyaApiResponse.getErrorCode(), gigyaApiResponse.asJson());
                            }
                        }
                        @Override
                        public void onError(GigyaError gigyaError) {
                            // Handle errors
                            callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
                        }
                    });
                }
                else {
                    callback.invoke(gigyaApiResponse.getErrorCode(),  gigyaApiResponse.asJson());
                }
            }

            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }

    @ReactMethod
    public void resendVerificationCode(String regToken, final Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("regToken", regToken);
        // On success this handler serializes the whole response object with Gson instead of
        // calling asJson, so JavaScript receives Gson's form of the response here.
        Gigya.getInstance().send("accounts.resendVerificationCode", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (gigyaApiResponse.getErrorCode() == 0)
                    callback.invoke(gigyaApiResponse.getErrorCode(), new Gson().toJson(gigyaApiResponse));
                else {
                    callback.invoke(gigyaApiResponse.getErrorCode(), new Gson().toJson(gigyaApiResponse));
                }
            }
            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }

    @ReactMethod
    public void resetPassword(String username, String language, final Callback callback) {
        Map<String, Object> params = new HashMap<>();
        // The same username is sent as both loginID and email.
        params.put("loginID", username);
        params.put("email", username);
        params.put("lang", language);
        Gigya.getInstance().send("accounts.resetPassword", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                if (gigyaApiResponse.getErrorCode() == 0)
                    callback.invoke(gigyaApiResponse.getErrorCode(),  gigyaApiResponse.asJson());
                else {
                    callback.invoke(gigyaApiResponse.getErrorCode(), gigyaApiResponse.asJson());
                }
            }
            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }

    @ReactMethod
    public void setSession(String sessionToken, String secret, final Callback callback) {
        // SessionInfo takes the secret first and the token second, the reverse of this method's
        // parameter order.
        SessionInfo session = new SessionInfo(secret, sessionToken);
        Gigya.getInstance().setSession(session);
        // Reports through isSessionValid, so the callback gets code 0 and the validity of the
        // session just set.
        this.isSessionValid(callback);
    }

    @ReactMethod
    public void socialLogin(final String provider, final ReadableMap additionalData, final Callback callback) {
        // Any existing session is cleared before the provider login begins.
        logout();
        Map<String, Object> params = new HashMap<>();
        params.putAll(additionalData.toHashMap());
        // Started before the SDK login; every handler below except onIntermediateLoad runs the
        // stop check before answering the callback.
        checkAndStartLocationService(provider);
        Gigya.getInstance(CustomAccount.class).login(provider, params, new GigyaLoginCallback<CustomAccount>() {
            @Override
            public void onSuccess(CustomAccount gigyaAccount) {
                checkAndStopLocationService(provider);
                if (gigyaAccount.getErrorCode() == 0)
                    callback.invoke(gigyaAccount.getErrorCode(),  new Gson().toJson(gigyaAccount));
                else {
                    callback.invoke(gigyaAccount.getErrorCode(), new Gson().toJson(gigyaAccount));
                }
            }

            @Override
            public void onOperationCanceled() {
                checkAndStopLocationService(provider);
                // Cancellation is turned into the SDK's cancelled-operation error, so JavaScript
                // sees the same code-and-JSON shape as other failures.
                GigyaError gigyaError = GigyaError.cancelledOperation();
                callback.invoke(gigyaError.getErrorCode(), new Gson().toJson(gigyaError));
            }

            @Override
            public void onConflictingAccounts(@NonNull GigyaApiResponse response, @NonNull ILinkAccountsResolver resolver) {
                checkAndStopLocationService(provider);
                callback.invoke(response.getErrorCode(), new Gson().toJson(getConflictingAccountErrorDetails(response, resolver)));
            }

            // Neither stops the location service nor invokes the callback, leaving both to a later
            // handler.
            @Override
            public void onIntermediateLoad() {
                // Nothing
            }

            @Override
            public void onError(GigyaError gigyaError) {
                // Handle errors
                checkAndStopLocationService(provider);
                // The stop check runs before the error is reported, as in the other finishing
                // handlers.
                callback.invoke(gigyaError.getErrorCode(),  new Gson().toJson(gigyaError));
            }
        });
    }
}
