package com.facebook.login;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Test helper in the SDK's package: reads the login request that LoginManager hands to
 * FacebookActivity, and builds the result that FacebookActivity hands back once Facebook has
 * signed the user in (Facebook's sign-in service can't be reached here).
 */
public final class LoginResults {
    private LoginResults() {
    }

    private static LoginClient.Request request(Intent started) {
        Bundle extras = started.getBundleExtra(LoginFragment.REQUEST_KEY);
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        return extras.getParcelable(LoginFragment.EXTRA_REQUEST);
    }

    public static Set<String> permissions(Intent started) {
        return request(started).getPermissions();
    }

    public static Intent signedIn(Intent started, AccessToken token) {
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request(started), token));
    }
}
