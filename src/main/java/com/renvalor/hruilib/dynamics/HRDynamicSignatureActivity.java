/*
 * Lets the user draw a signature on a SignaturePad, which can start from an image passed as bytes
 * in the "signature" extra. The main action returns the drawing as PNG bytes with RESULT_OK. The
 * cancel item only clears the pad, while close, back and up leave with RESULT_CANCELED.
 */
package com.renvalor.hruilib.dynamics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import java.io.ByteArrayOutputStream;

/**
 * Activity launched to let the user draw a signature.
 */
public class HRDynamicSignatureActivity extends HRBottomComponentsActivity {

    private SignaturePad signaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_signature);

        setTitle(R.string.signature_title);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded; the result
        // is passed to the pad as is.
        if(getIntent() != null && getIntent().hasExtra("signature")){
            byte[] signature = getIntent().getByteArrayExtra("signature");
            if(signature != null) {
                Bitmap signatureBitmap = BitmapFactory.decodeByteArray(signature, 0, signature.length);
                signaturePad.setSignatureBitmap(signatureBitmap);
            }
        }
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_dynamic_signature;
    }

    @Override
    protected boolean getMainActionEnabled() {
        return super.getMainActionEnabled();
    }

    @Override
    protected Drawable getMainActionIcon(Context ctx) {
        return ContextCompat.getDrawable(ctx, R.drawable.icon_checkmark);
    }

    @Override
    protected String getMainActionDescription(Context ctx) {
        return ctx.getString(android.R.string.ok);
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        Intent data = new Intent();
        byte[] signature = null;
        // An empty pad sends a null signature extra, still with RESULT_OK. This lets the caller
        // tell a cleared signature apart from a cancelled screen, which uses RESULT_CANCELED.
        if(!signaturePad.isEmpty()){
            Bitmap originalSignature = signaturePad.getTransparentSignatureBitmap(true);
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect, and the transparent
            // background is kept in the bytes.
            originalSignature.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
            signature = byteArrayBitmapStream.toByteArray();
        }
        data.putExtra("signature", signature);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem item) {
        if(item.getItemId() == R.id.signature_close){
            onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.signature_cancel){
            // Unlike the map screen's cancel, this item erases the drawing and keeps the activity
            // open.
            signaturePad.clear();
            return true;
        }

        return super.onActionSelected(menu, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_CANCELED with an empty intent.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }
}
