package com.renvalor.commonobjects.os;

import android.content.Context;
import android.net.Uri;

import com.renvalor.commonobjects.filenameuriresolver.UriResolver;

import java.io.File;

/**
 * Scopo: Istanzia una classe per operare sull'URI (non sia da condividere assolutamente con altri)
 */
public class FileNameUriResolver {
    protected Context context;

	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

    /**
     * setContext must be called first. A new resolver is built for every call, so nothing is
     * shared between URIs.
     */
    public File resolveUri(Uri uri)
    {
        UriResolver resolver = UriResolver.getNewUriResolver(context, uri);
        File result = resolver.getFile();
        return result;
    }

}
