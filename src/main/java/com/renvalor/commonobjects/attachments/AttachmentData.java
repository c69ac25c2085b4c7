package com.renvalor.commonobjects.attachments;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content of an attachment with its MIME type, file name and extension. The stream is read
 * once, on first use, and kept in memory, so that it can be read again.
 */
public class AttachmentData
{
    private InputStream source;
    private byte[] bytes;
    private final String mimeType;
    private final String fileName;
    private final String fileExt;

    public AttachmentData(InputStream stream, String mimeType, String fileName, String fileExt)
    {
        this.source = stream;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.fileExt = fileExt;
    }

    /**
     * The content, or null when the stream cannot be read.
     */
    public synchronized byte[] getBytes()
    {
        if (bytes == null && source != null)
        {
            try (InputStream in = source)
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            }
            catch (IOException e)
            {
                bytes = null;
            }
            source = null;
        }
        return bytes;
    }

    /**
     * A new stream over the content each time; an empty one when the content cannot be read.
     */
    public InputStream getStream()
    {
        byte[] content = getBytes();
        return new ByteArrayInputStream(content == null ? new byte[0] : content);
    }

    /**
     * The size in bytes, 0 when the content cannot be read.
     */
    public long getSize()
    {
        byte[] content = getBytes();
        return content == null ? 0 : content.length;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFileExt()
    {
        return fileExt;
    }
}
