/*
 * Checks which MIME types each attachment kind allows, and how FileNameUriResolver maps URIs to
 * local files. A file URI maps to the same file, and a URI from ZFileProvider maps to a file with
 * the same name and content. An https URI maps to null.
 */
package com.renvalor.commonobjects.mimetypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.commonobjects.os.FileNameUriResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MimeTypesUtilsTest {

    @Test
    public void allowsMimeTypesByAttachmentKind() {
        assertTrue(MimeTypesUtils.isAllowedMimeType(MimeTypesUtils.TYPE_IMAGE, "image/jpeg"));
        assertFalse(MimeTypesUtils.isAllowedMimeType(MimeTypesUtils.TYPE_IMAGE, MimeTypesUtils.MIME_TYPE_PDF));
        // TYPE_ANY accepts any type string, even one that no other check knows.
        assertTrue(MimeTypesUtils.isAllowedMimeType(MimeTypesUtils.TYPE_ANY, "application/x-anything"));
        assertTrue(MimeTypesUtils.isPdfMimeType(MimeTypesUtils.MIME_TYPE_PDF));
        // A set counts as an image when any one of its members is an image type.
        assertTrue(MimeTypesUtils.isImageMimeType(new HashSet<>(Arrays.asList(MimeTypesUtils.MIME_TYPE_TEXT, "image/png"))));
        assertFalse(MimeTypesUtils.isImageMimeType(new HashSet<>(Arrays.asList(MimeTypesUtils.MIME_TYPE_TEXT))));
    }

    @Test
    public void resolvesFileAndContentUrisToLocalFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File document = new File(context.getFilesDir(), "docs/receipt.txt");
        // The docs folder does not exist in a fresh files directory, so it is created before the
        // write.
        document.getParentFile().mkdirs();
        Files.write(document.toPath(), "total 12.50".getBytes(StandardCharsets.UTF_8));

        FileNameUriResolver resolver = new FileNameUriResolver();
        // The resolver is given a context before any URI is resolved.
        resolver.setContext(context);
        assertEquals(document, resolver.resolveUri(Uri.fromFile(document)));

        // The URI's authority is the package name plus ".fileprovider", which the next assertion
        // pins.
        Uri shared = ZFileProvider.getUriForFile(context, document);
        assertEquals(context.getPackageName() + ".fileprovider", shared.getAuthority());
        File copy = resolver.resolveUri(shared);
        assertEquals("receipt.txt", copy.getName());
        // Only the name and the bytes are compared; the test does not require the original File
        // object back.
        assertArrayEquals(Files.readAllBytes(document.toPath()), Files.readAllBytes(copy.toPath()));

        // An https URI is neither a file nor a content URI, so no local file is returned.
        assertNull(resolver.resolveUri(Uri.parse("https://example.invalid/receipt.txt")));
    }
}
