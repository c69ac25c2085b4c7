package com.renvalor.zinterfaces;

import java.util.Set;

/**
 * An extra action a document viewer offers for the documents whose MIME type is in
 * getCustomActionMimeTypes.
 */
public interface IViewerCustomAction
{
    Set<String> getCustomActionMimeTypes();
}
