package com.bralerix.decompressiontool.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick a file through the system's document picker. The result comes back to the
 * fragment's onActivityResult with request code REQUEST_PICK.
 */
public class FileHandlePresenter {
    public static final int REQUEST_PICK = 1000;
    private final Fragment fragment;

    public FileHandlePresenter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void requestReadExternalStorage() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }
}
