/*
 * Checks attachments of one type category against a byte-size limit and gives subclasses hooks to
 * transform the data. The allowed MIME types come from MimeTypesUtils, looked up by
 * attachment_type. canHandle reports each rejection as an item in the caller's errorInfo. The base
 * hooks never ask for a transform, and the base transformData returns null.
 */
package com.renvalor.commonobjects.attachments;

import com.renvalor.commonobjects.R;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;

import java.util.Set;

public class AttachmentHandler
{
    protected String attachment_type = "";
    /**
     * Zero means no limit: canHandle passes at once, and ImageAttachmentHandler does no shrinking.
     * The constructor leaves it at zero.
     */
    protected long max_size = 0;

    AttachmentHandler(String attachment_type)
    {
        this.attachment_type = attachment_type;
    }

    public Set<String> getAllowedInputMimeTypes()
    {
        return MimeTypesUtils.getAllowedInputMimeTypes(attachment_type);
    }

    public boolean canHandle(AttachmentData data, errorInfo errors)
    {
        if (max_size == 0) return true;

        long size = data.getSize();

        // If the caller's errorInfo already holds errors, the check fails without adding another
        // item.
        if (!errors.isAllOk()) return false;

        // A size of zero or less means the size is unknown, so it is rejected rather than passed.
        // For example, a 5 MB file with a 2 MB limit fails below, and the error carries both
        // numbers.
        if (size <= 0)
        {
            errors.addError(new errorItem().setNativeErrorMessageId(R.string.attachment_handler_unable_to_get_size));
            return false;
        }

        if (size > max_size)
        {
            errors.addError(new errorItem().setNativeErrorMessageIdWithParams(R.string.attachment_handler_max_size_exceeded,
                    String.valueOf(size), String.valueOf(max_size)));
            return false;
        }

        return true;
    }

    public boolean shouldTransform(AttachmentData data, boolean applyMaxSize, errorInfo errors)
    {
        return false;
    }

    public AttachmentData transformData(AttachmentData data, boolean applyMaxSize, errorInfo errors)
    {
        return null;
    }

}
