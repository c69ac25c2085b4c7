/*
 * Declares the integer codes for the single sign-on status and for the receipt text recognition
 * mode, plus a demo-mode query. Each code group is tied to a source-only IntDef annotation, so
 * lint can flag any int outside its listed values where the annotation is used.
 */
package com.renvalor.zinterfaces.app;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IZPrefsContext
{

    @Retention(RetentionPolicy.SOURCE)
    @IntDef( { SSO_DISABLED, SSO_REQUIRED, SSO_PENDING, SSO_AUTHORIZED, SSO_AUTHORIZED_ERROR } )
    @interface StatusSSO { }

    /**
     * SSOManager checks the stored status against these codes. SSO_PENDING counts only with a
     * non-empty registration token, and SSO_AUTHORIZED only with a non-empty certificate.
     */
    int SSO_DISABLED           = 0;
    int SSO_REQUIRED           = 1;
    int SSO_PENDING            = 2;
    int SSO_AUTHORIZED         = 3;
    int SSO_AUTHORIZED_ERROR   = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
                    RECEIPTS_TEXT_RECOGNITION_MODE_UNDEFINED,
                    RECEIPTS_TEXT_RECOGNITION_MODE_DISABLED,
                    RECEIPTS_TEXT_RECOGNITION_MODE_YES_RUN_AUTOMATICALLY,
                    RECEIPTS_TEXT_RECOGNITION_MODE_YES_ASK_EVERY_TIME
            })
    @interface ReceiptsTextRecognitionMode { }
    int RECEIPTS_TEXT_RECOGNITION_MODE_UNDEFINED = 0;
    int RECEIPTS_TEXT_RECOGNITION_MODE_DISABLED = 1;
    int RECEIPTS_TEXT_RECOGNITION_MODE_YES_RUN_AUTOMATICALLY = 2;
    int RECEIPTS_TEXT_RECOGNITION_MODE_YES_ASK_EVERY_TIME = 3;


    boolean isInDemoMode();
}
