/*
 * Fills the navigation drawer's header, group titles, empty-favorites view and items. The header
 * shows the logged user's caption and a picture chosen in three steps. First comes the user's
 * image document if it has a valid file, then a picture stored under the app's files directory,
 * then a placeholder drawable. The last two are cached in static fields shared across instances.
 * Groups 1 and 2 get a settings icon, and that icon and the empty view forward taps to the
 * optional OnNavigationMenuSettingsListener. Binding a menu item is delegated to the item itself.
 */
package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.images.ImageLoader;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.views.DefaultEmptyView;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;

public class DefaultNavigationMenuItemDataBinder implements NavigationViewItemBinder {

    /**
     * Static, so shared by all binder instances for the life of the process; once loaded, these
     * drawables are not reloaded on later binds, except the user picture when the user changes.
     */
    private static Drawable oldUserPicture;
    /**
     * Name of the user whose picture oldUserPicture holds; it is compared on each bind, so a user
     * switch forces a reload.
     */
    private static String oldUserPictureUserName;
    /**
     * Placeholder drawable, loaded the first time it is needed and reused after that.
     */
    private static Drawable noUserPicture;

    private NavigationMenu.OnNavigationMenuSettingsListener onNavigationMenuSettingsListener;

    public void setOnNavigationMenuSettingsListener(NavigationMenu.OnNavigationMenuSettingsListener onNavigationMenuSettingsListener) {
        this.onNavigationMenuSettingsListener = onNavigationMenuSettingsListener;
    }

    @Override
    public void onBindHeaderView(View headerView) {
        final Context context = headerView.getContext();
        TextView textViewName = headerView.findViewById(R.id.text_view_name);
        // The caption is built from the user_name_format string resource.
        textViewName.setText(HRAppBasket.get().getUserCaption(context.getString(R.string.user_name_format)));

        ImageView userImage = headerView.findViewById(R.id.user_image);
        Drawable userPicture = null;
        IZDms zDms = HRAppBasket.get().getLoggedUser().getDmsImage();
        if(zDms != null && zDms.hasValidFile()){
            // The document picture is not cached, so it is decoded again on every header bind, at
            // the image view's measured size.
            Bitmap bitmap = ImageLoader.getBitmapResizedFromFile(zDms.getDocumentFile().getAbsolutePath(), userImage.getMeasuredWidth(), userImage.getMeasuredHeight());
            userPicture = new BitmapDrawable(context.getResources(), bitmap);
        }

        // Fall back to the locally stored picture, then to the placeholder
        if (userPicture == null){
            // Only attempted while the cache is null or belongs to another user, so a missing file
            // is checked again on every bind.
            String userName = HRAppBasket.get().getLoggedUser().getUserName();
            // Suppose user A's picture is cached and user B logs in. The names differ, so B's
            // stored file is tried and replaces the cache, even when the result is null.
            if (oldUserPicture == null || !TextUtils.equals(userName, oldUserPictureUserName)) {
                oldUserPicture = loadOldUserPicture(context, userImage.getMeasuredHeight());
                oldUserPictureUserName = userName;
            }
            if (oldUserPicture != null) {
                userPicture = oldUserPicture;
            } else {
                if(noUserPicture == null) {
                    noUserPicture = loadNoUserPicture(context, userImage.getMeasuredHeight());
                }
                if (noUserPicture != null) {
                    userPicture = noUserPicture;
                }
            }
        }
        userImage.setImageDrawable(userPicture);
    }

    private static Drawable loadNoUserPicture(Context context, int size) {
        return ContextCompat.getDrawable(context, R.drawable.no_user_profile);
    }

    private static Drawable loadOldUserPicture(Context context, int size){
        // Path is "profiles/userPicture_" plus the user name, under the app's internal files
        // directory. It is decoded as a square of size by size, where the caller passes the header
        // image's height.
        File file = new File(context.getFilesDir(), "profiles/userPicture_" + HRAppBasket.get().getLoggedUser().getUserName());
        if (file.exists()) {
            Bitmap bitmap = ImageLoader.getBitmapResizedFromFile(file.getAbsolutePath(), size, size);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }

    @Override
    public void onBindFooterView(View footerView) {
    }

    /**
     * menuGroup 1 is favorites, 2 is areas and 3 is settings. The settings icon is hidden first,
     * so group 3 and any other number never show it. Numbers other than 1 to 3 leave the title
     * text as it was.
     */
    @Override
    public void onBindGroupTitleView(View groupTitleView, int menuGroup) {
        Context context = groupTitleView.getContext();
        ImageView imageViewSettings = groupTitleView.findViewById(R.id.img_settings);
        TextView textViewGroupTitle = groupTitleView.findViewById(R.id.text_view__group_title);
        imageViewSettings.setVisibility(View.GONE);
        switch (menuGroup) {
            case 1:
                textViewGroupTitle.setText(context.getResources().getString(R.string.group_title_favorites).toUpperCase());
                imageViewSettings.setVisibility(View.VISIBLE);
                ImageView imageViewFavoriteSettings = groupTitleView.findViewById(R.id.img_settings);
                // The listener field is read at click time, so a listener set after binding still
                // gets the tap, and a null listener ignores it.
                imageViewFavoriteSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onNavigationMenuSettingsListener != null){
                            onNavigationMenuSettingsListener.onNavigationMenuChoiceSettingsClick();
                        }
                    }
                });
                break;
            case 2:
                textViewGroupTitle.setText(context.getResources().getString(R.string.group_title_areas).toUpperCase());
                imageViewSettings.setVisibility(View.VISIBLE);
                ImageView imageViewAreaSettings = groupTitleView.findViewById(R.id.img_settings);
                imageViewAreaSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onNavigationMenuSettingsListener != null){
                            onNavigationMenuSettingsListener.onNavigationMenuAreaSettingsClick();
                        }
                    }
                });
                break;
            case 3:
                textViewGroupTitle.setText(context.getResources().getString(R.string.settings).toUpperCase());
                break;
        }
    }

    @Override
    public void onBindEmptyView(View groupContentView) {
        DefaultEmptyView defaultEmptyView = groupContentView.findViewById(R.id.empty_view_item);
        defaultEmptyView.setText(R.string.add_favorite_sections);
        // Tapping the empty favorites view opens the same choice settings as the favorites group's
        // icon.
        defaultEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNavigationMenuSettingsListener != null){
                    onNavigationMenuSettingsListener.onNavigationMenuChoiceSettingsClick();
                }
            }
        });
    }

    @Override
    public void onBindMenuItem(View groupContentView, NavigationMenuItem navigationMenuItem, NavigationMenuItemsAttributes navigationMenuItemsAttributes) {
        // Each item binds its own view using the shared attributes passed in.
        navigationMenuItem.bindView(groupContentView, navigationMenuItemsAttributes);
    }
}
