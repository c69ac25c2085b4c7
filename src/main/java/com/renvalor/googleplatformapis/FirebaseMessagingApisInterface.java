/*
 * Wraps Firebase Instance ID behind the messaging-service contract. It reports a fixed service id
 * and description, and it fetches the registration token asynchronously, handing the token to the
 * caller's callback from the task's completion listener. A nested AsyncTask wraps the blocking
 * instance-id deletion so that it runs on a worker thread.
 */
package com.renvalor.googleplatformapis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

import java.io.IOException;

public class FirebaseMessagingApisInterface implements IMessagingApisInterface {

    @Override
    public int getServiceId() {
        return 1;           // 1 = Firebase Cloud Messaging
    }

    @Override
    public String getServiceDescription() {
        return "Firebase Cloud Messaging";
    }

    @Override
    public void getTokenAsync(Context context, final IMessagingApisInterface.OnTokenResultCallback onTokenResultCallback) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // The callback fires only when the task succeeded, its result is
                            // non-null, a callback was given and the token is non-empty. In every
                            // other case nothing reaches the caller, and a failed task only prints
                            // its stack trace.
                            if (!task.isSuccessful())
                                task.getException().printStackTrace();
                            else {
                                if (task.getResult()!=null) {
                                    String token = task.getResult().getToken();
                                    if (onTokenResultCallback!=null) {
                                        if (!token.isEmpty())
                                            onTokenResultCallback.onTokenResult(token);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here. The listener runs
            // later, outside this try block.
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessagesTokenAsync(Context context) {
    }

    private static class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground runs on a worker thread, where the blocking deleteInstanceId call may
            // run. An IOException is printed and swallowed, and the task returns null either way.
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
