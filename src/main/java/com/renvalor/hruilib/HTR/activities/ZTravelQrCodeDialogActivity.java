package com.renvalor.hruilib.HTR.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;

/**
 * Shows the QR code of the logged user's company for travels (the image the company's travel
 * settings carry), or says that the company has none.
 */
public class ZTravelQrCodeDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ztravel_company_qr_code);
        Bitmap image = getCompanyQrCode();
        if (image != null) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(image);
            view.setAdjustViewBounds(true);
            setContentView(view);
        } else {
            TextView view = new TextView(this);
            view.setText(R.string.htr_company_qr_code_missing);
            view.setGravity(Gravity.CENTER);
            setContentView(view);
        }
    }

    /** The company's QR code, or null when the company or its image is not known. */
    private static Bitmap getCompanyQrCode() {
        IModule module = AppConfiguration.getModel().getModule("TRAVEL");
        HRModuleConfigHTR config = module != null ? module.getModuleConfig() : null;
        if (config == null || HRAppBasket.get().getLoggedSubject() == null)
            return null;
        HRCompanyConfigHTR company = config.getCompanyConfig(HRAppBasket.get().getLoggedSubject().getCompanyId());
        if (company == null || company.getQrImage().isEmpty())
            return null;
        byte[] bytes = Base64.decode(company.getQrImage(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
