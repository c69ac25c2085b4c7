/*
 * Sorts MIME types into attachment categories. Each category name maps to a fixed set of exact
 * MIME strings. getAllowedInputMimeTypes picks the set for a category, and the is... checks test
 * one MIME string, or several for images, against one set. Matching is exact and case-sensitive,
 * so "IMAGE/PNG" does not count as an image.
 */
package com.renvalor.commonobjects.mimetypes;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.renvalor.commonobjects.listutils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MimeTypesUtils {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_ANY = "~any~";
    public static final String MIME_TYPE_PDF = "application/pdf";
    public static final String MIME_TYPE_TEXT = "text/plain";
    public static final String MIME_TYPE_HTML = "text/html";

    /**
     * Lists the same six categories as the AttachmentType annotation, in the same order.
     */
    @NonNull
    public static final String[] ATTACHMENT_TYPES = new String[] {
            MimeTypesUtils.TYPE_IMAGE, 
            MimeTypesUtils.TYPE_VIDEO, 
            MimeTypesUtils.TYPE_PDF,
            MimeTypesUtils.TYPE_TEXT,
            MimeTypesUtils.TYPE_DOCUMENT,
            MimeTypesUtils.TYPE_ANY,
    };

    @StringDef({TYPE_IMAGE, TYPE_VIDEO, TYPE_PDF, TYPE_TEXT, TYPE_DOCUMENT, TYPE_ANY})
    @Retention(RetentionPolicy.SOURCE)
    @SuppressWarnings("UnusedDeclaration")
    public @interface AttachmentType {}

    /**
     * These sets are public and mutable, and getAllowedInputMimeTypes returns these same
     * instances, so a change made through either path affects every later check.
     */
    public static final HashSet<String> ImageMimeTypes = new HashSet<>(Arrays.asList("image/png", "image/jpeg",
            "image/jpg", "image/gif", "image/x-ms-bmp"));
    public static final HashSet<String> VideoMimeTypes = new HashSet<>(Arrays.asList("video/mp4"));
    public static final HashSet<String> PdfMimeTypes = new HashSet<>(Arrays.asList("application/pdf"));
    public static final HashSet<String> TextMimeTypes = new HashSet<>(Arrays.asList("text/plain", "text/csv"));
    public static final HashSet<String> DocumentMimeTypes = new HashSet<>(Arrays.asList("application/msword", 
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.oasis.opendocument.text", "application/vnd.ms-excel", 
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.oasis.opendocument.spreadsheet"));

    @NonNull
    public static Set<String> getAllowedInputMimeTypes(@NonNull @AttachmentType String type) {

        // Switching on a null type throws NullPointerException. An unrecognised category returns
        // an empty set, so no MIME type is allowed for it.
        switch (type) {
            case TYPE_ANY:
                return Collections.singleton("*/*");

            case TYPE_DOCUMENT:
                return DocumentMimeTypes;

            case TYPE_TEXT:
                return TextMimeTypes;

            case TYPE_PDF:
                return PdfMimeTypes;

            case TYPE_VIDEO:
                return VideoMimeTypes;

            case TYPE_IMAGE:
                return ImageMimeTypes;

            default:
                return Collections.emptySet();
        }
    }

    public static boolean isAllowedMimeType(String type, String mime) {
        return getAllowedInputMimeTypes(type).contains(mime)
                || type.equals(TYPE_ANY);
    }

    public static boolean isImageMimeType(String mimeType) {
        return ImageMimeTypes.contains(mimeType);
    }

    // Checks whether any of the given mime types is an image mime type
    public static boolean isImageMimeType(HashSet<String> mimeTypes) {
        // Both sets are copied into new lists, so only copies reach ListUtils.intersected and the
        // caller's set is not passed on.
        return ListUtils.intersected(new ArrayList<>(ImageMimeTypes), new ArrayList<>(mimeTypes));
    }

    /**
     * VideoMimeTypes holds only "video/mp4", so "video/webm" and "video/quicktime" both return
     * false.
     */
    public static boolean isVideoMimeType(String mimeType) {
        return VideoMimeTypes.contains(mimeType);
    }

    public static boolean isPdfMimeType(String mimeType) {
        return PdfMimeTypes.contains(mimeType);
    }

    public static boolean isTextMimeType(String mimeType) {
        return TextMimeTypes.contains(mimeType);
    }

    public static boolean isDocumentMimeType(String mimeType) {
        return DocumentMimeTypes.contains(mimeType);
    }
}
