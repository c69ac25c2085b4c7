package com.renvalor.commonobjects.attachments;

import android.content.Context;

import com.renvalor.commonobjects.math.MathUtilities;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which attachment types each part of the app (an attachments context such as "HTR_expense")
 * accepts, with their settings ("max_size", e.g. "512KB"); makes the handler for a type.
 */
public class AttachmentHandlerManager
{
    public static final String SETTING_MAX_SIZE = "max_size";

    private static final AttachmentHandlerManager instance = new AttachmentHandlerManager();

    private final Map<String, Map<String, Map<String, String>>> contexts = new HashMap<>();

    private AttachmentHandlerManager()
    {
    }

    public static AttachmentHandlerManager get()
    {
        return instance;
    }

    /**
     * Starts from a configuration with no context.
     */
    public synchronized void initialize(Context context)
    {
        contexts.clear();
    }

    /**
     * Removes every type from the context.
     */
    public synchronized AttachmentHandlerManager setDisabled(String attachmentsContext)
    {
        contexts.put(attachmentsContext, new LinkedHashMap<String, Map<String, String>>());
        return this;
    }

    public synchronized AttachmentHandlerManager setEnabled(String attachmentsContext, String type)
    {
        Map<String, Map<String, String>> types = contexts.get(attachmentsContext);
        if (types == null)
        {
            types = new LinkedHashMap<>();
            contexts.put(attachmentsContext, types);
        }
        if (!types.containsKey(type))
        {
            types.put(type, new HashMap<String, String>());
        }
        return this;
    }

    /**
     * Sets a setting of a type of the context, enabling the type if needed.
     */
    public synchronized AttachmentHandlerManager setString(String attachmentsContext, String type, String key, String value)
    {
        setEnabled(attachmentsContext, type);
        contexts.get(attachmentsContext).get(type).put(key, value);
        return this;
    }

    /**
     * The types enabled in the context, in the order they were enabled.
     */
    public synchronized List<String> getEnabledTypes(String attachmentsContext)
    {
        Map<String, Map<String, String>> types = contexts.get(attachmentsContext);
        return types == null ? new ArrayList<String>() : new ArrayList<>(types.keySet());
    }

    /**
     * A handler for the type, limited by the context's max_size setting (no limit when unset).
     */
    public synchronized AttachmentHandler factoryAttachment(String attachmentsContext, String type)
    {
        AttachmentHandler handler = MimeTypesUtils.TYPE_IMAGE.equals(type)
                ? new ImageAttachmentHandler()
                : new AttachmentHandler(type);
        Map<String, Map<String, String>> types = contexts.get(attachmentsContext);
        Map<String, String> settings = types == null ? null : types.get(type);
        String maxSize = settings == null ? null : settings.get(SETTING_MAX_SIZE);
        if (maxSize != null)
        {
            handler.max_size = Math.max(0, MathUtilities.toBytes(maxSize));
        }
        return handler;
    }
}
