/*
 * Runs a Google sign-in attempt and reports the outcome through a static
 * WXEntryActivity.WeChatLoginCallback: the account's ID token on success, or an error string
 * otherwise. onCreate first checks Play services; a user-resolvable problem shows the platform
 * dialog and waits for its result in onActivityResult, while any other problem fails at once. With
 * services available, googleSigin tries a silent sign-in on a background thread. If Google says
 * sign-in is required, it launches the interactive sign-in screen, whose result also comes back
 * through onActivityResult. Each branch that reports an outcome also finishes the activity, and
 * the callback is not cleared here.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd.nlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.aliyun.iot.ilop.herospeed.page.login3rd.WXEntryActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.rdsmart.bitpark.R;

public class GoogleSignInActivity extends Activity {
    private static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Request code for the interactive Google sign-in screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 654;
    /**
     * Set through setWeChatLoginCallback before start. It is shared by every instance and left set
     * after a result is reported.
     */
    private static WXEntryActivity.WeChatLoginCallback weChatLoginCallback;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * True while the Play services resolution dialog is pending, so onCreate does not report
     * failure while the user may still fix the problem.
     */
    private boolean playServicesResolving;

    public static void start(Context context) {
        Intent intent = new Intent(context, GoogleSignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setWeChatLoginCallback(WXEntryActivity.WeChatLoginCallback callback) {
        weChatLoginCallback = callback;
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // There are three outcomes. SUCCESS returns true. A user-resolvable error shows the dialog
        // with PLAY_SERVICES_RESOLUTION_REQUEST, sets playServicesResolving and returns false. Any
        // other error returns false with no dialog, which onCreate turns into an immediate
        // not_support_google error.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (weChatLoginCallback != null) {
                                    weChatLoginCallback.weChatLoginError(getString(R.string.not_support_google));
                                }
                                finish();
                            }
                        }).show();
                playServicesResolving = true;
            }

            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_login);
        // Sign-in starts on a new thread, so the options setup and silentSignIn call in
        // googleSigin run off the main thread.
        if (checkPlayServices()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    googleSigin();
                }
            }).start();
        } else if (!playServicesResolving) {
            if (weChatLoginCallback != null) {
                weChatLoginCallback.weChatLoginError(getString(R.string.not_support_google));
            }
            finish();
        }
    }

    private void googleSigin() {
        // Requests an ID token issued for this client ID, plus the email; that ID token is what a
        // success passes to the callback.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GOOGLE_CLIENT_ID)
                .requestEmail().build();
        final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
        Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
        // isSuccessful is true only if the task has already finished successfully. Otherwise the
        // listener below handles completion, including failure.
        if (task.isSuccessful()) {
            GoogleSignInAccount signInAccount = task.getResult();
            if (signInAccount != null) {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginSuccess(signInAccount.getIdToken());
                }
            } else {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError("");
                }
            }
            finish();
        } else {
            // Listeners added without an executor run on the main thread. The success callback is
            // handed to a new thread, and finish runs here without waiting for it.
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {

                    try {
                        final GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                        if (signInAccount != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (weChatLoginCallback != null) {
                                        weChatLoginCallback.weChatLoginSuccess(signInAccount.getIdToken());
                                    }
                                }
                            }).start();

                        } else {
                            if (weChatLoginCallback != null) {
                                weChatLoginCallback.weChatLoginError("");
                            }
                        }
                        finish();
                    } catch (ApiException e) {
                        //需要用户登录时打开登录页面
                        e.printStackTrace();
                        // SIGN_IN_REQUIRED launches the interactive sign-in screen and leaves the
                        // activity open for its result instead of reporting. Any other API error
                        // reports an empty error.
                        if (e.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
                            return;
                        }
                        if (weChatLoginCallback != null) {
                            weChatLoginCallback.weChatLoginError("");
                        }
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the Play services dialog result. resultCode is ignored and availability is
        // checked again: if services are now available, sign-in starts as in onCreate; otherwise
        // not_support_google is reported.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            playServicesResolving = false;
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        googleSigin();
                    }
                }).start();
            } else {
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.weChatLoginError(getString(R.string.not_support_google));
                }
                finish();
            }
            return;
        }
        // The sign-in result is processed on a new thread. Request codes other than
        // REQUEST_CODE_SIGN_IN fall through with no report and no finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == REQUEST_CODE_SIGN_IN) {
                    // resultCode is not examined; a null intent alone is enough to report an empty
                    // error.
                    if (data == null) {
                        if (weChatLoginCallback != null) {
                            weChatLoginCallback.weChatLoginError("");
                        }
                        finish();
                        return;
                    }
                    Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                    if (signInTask == null) {
                        if (weChatLoginCallback != null) {
                            weChatLoginCallback.weChatLoginError("");
                        }
                        finish();
                        return;
                    }
                    // Same two-way handling as googleSigin: an already successful task is read
                    // directly, otherwise the completion listener reports.
                    if (signInTask.isSuccessful()) {
                        //已经登录过
                        GoogleSignInAccount signInAccount = signInTask.getResult();
                        if (signInAccount != null) {
                            if (weChatLoginCallback != null) {
                                weChatLoginCallback.weChatLoginSuccess(signInAccount.getIdToken());
                            }
                        } else {
                            if (weChatLoginCallback != null) {
                                weChatLoginCallback.weChatLoginError("");
                            }
                        }
                        finish();
                    } else {
                        //需要重新登录
                        signInTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                try {
                                    // getResult(ApiException.class) rethrows a sign-in failure as
                                    // ApiException, which is reported as an empty error; finish
                                    // follows on every path of this listener.
                                    final GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                                    if (signInAccount != null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (weChatLoginCallback != null) {
                                                    weChatLoginCallback.weChatLoginSuccess(signInAccount.getIdToken());
                                                }
                                            }
                                        }).start();
                                    } else {
                                        if (weChatLoginCallback != null) {
                                            weChatLoginCallback.weChatLoginError("");
                                        }
                                    }
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                    if (weChatLoginCallback != null) {
                                        weChatLoginCallback.weChatLoginError("");
                                    }
                                }
                                finish();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Forces the window to full opacity each time the activity becomes visible; any
            // exception is printed and ignored.
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1.0f;
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
