/*
 * Inflates the menu resource into a fresh MenuBuilder on every show. The listener adjusts it and
 * picks a title, then an AlertDialog lists only the items still visible. A tap maps the dialog's
 * row index back to its MenuItem and hands it to the listener. The listener is called without a
 * null check, so create needs a non-null one.
 */
package com.renvalor.zcontrolslib.contextmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu built from a menu resource and shown as a dialog listing its visible items.
 */
public class ZContextMenu {

    public interface OnContextMenuListener {
        /**
         * Lets the caller change the menu before it is shown; the returned text, if any, is the title.
         */
        CharSequence onPrepareContextMenu(int menuRes, Menu menu);

        void onMenuItemClick(MenuItem item);
    }

    private final Context context;
    private final int menuRes;
    private final OnContextMenuListener listener;

    private ZContextMenu(Context context, int menuRes, OnContextMenuListener listener) {
        this.context = context;
        this.menuRes = menuRes;
        this.listener = listener;
    }

    public static ZContextMenu create(Context context, int menuRes, OnContextMenuListener listener) {
        return new ZContextMenu(context, menuRes, listener);
    }

    public AlertDialog show() {
        Menu menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        // Called before visibility is read, so items the listener hides here never reach the
        // dialog.
        CharSequence title = listener.onPrepareContextMenu(menuRes, menu);
        // items and titles grow together, so the dialog's index which is also an index into items.
        // Example: with the first of three items hidden, row 0 is menu item 1.
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onMenuItemClick(items.get(which));
                    }
                })
                .show();
    }
}
